/*
 * Backs a ListView in one of two modes, chosen by the constructor and stored in kind. Mode 0
 * renders a DictionaryList of page dictionaries from a TabViewController as rows with an icon, a
 * title and an optional explanation. Mode 1 renders one lift dictionary as label and value rows,
 * one for each key in LiftStatusLoader's shared key list. The fields source and data hold
 * different types in each mode, so every method switches on kind before casting them. Both modes
 * recycle row views through a holder kept in the view tag.
 */
package app.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.LiftsViewController;
import com.welriria.apis.LiftDetailRowHolder;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;

import app.lifts.AppUtils;
import app.lifts.LiftStatusLoader;

public final class DetailListAdapter extends BaseAdapter
{
    /**
     * Mode 0: the TabViewController that supplies the inflater and the icon tint. Mode 1: the lift
     * Dictionary whose values are displayed.
     */
    public final Object source;

    /**
     * Mode 0: the DictionaryList of pages. Mode 1: the LayoutInflater built from the constructor's
     * context.
     */
    public final Object data;

    public final int kind;

    public DetailListAdapter(final TabViewController owner, final DictionaryList list)
    {
        super();
        kind = 0;
        source = owner;
        data = list;
    }

    public DetailListAdapter(final Context context, final Dictionary dictionary)
    {
        super();
        kind = 1;
        source = dictionary;
        data = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        switch (kind)
        {
            case 1:
                // Mode 1 counts the shared key list rather than the lift dictionary, so every lift
                // shows the same number of rows.
                return LiftStatusLoader.getInstance().keyList.items.size();
            default:
                return ((DictionaryList)data).items.size();
        }
    }

    /**
     * Both getItem and getItemId return the row position itself, which getItem boxes as an
     * Integer.
     */
    @Override
    public final Object getItem(final int i)
    {
        switch (kind)
        {
            default:
                return i;
        }
    }

    @Override
    public final long getItemId(final int i)
    {
        switch (kind)
        {
            default:
                return i;
        }
    }

    @Override
    public final boolean isEnabled(final int position)
    {
        switch (kind)
        {
            case 1:
            {
                // Every lift detail row is enabled, whatever its position.
                return true;
            }
            default:
            {
                return super.isEnabled(position);
            }
        }
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent)
    {
        switch (kind)
        {
            case 1:
            {
                // The key at this position in the shared key list decides which dictionary value
                // the row shows.
                final String key = LiftStatusLoader.getInstance().keyList.get(index).toString();

                // re-use views if we can
                LiftDetailRowHolder holder;

                if (convertView == null)
                {
                    convertView = ((LayoutInflater)data).inflate(R.layout.listrow_lift_detail, parent, false);
                    // set up the ViewHolder
                    holder = new LiftDetailRowHolder();
                    holder.primaryView = convertView.findViewById(R.id.textLabel);
                    holder.secondaryView = convertView.findViewById(R.id.textDetail);
                    // store the holder with the view
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (LiftDetailRowHolder)convertView.getTag();
                }

                if (key.equals("status"))
                {
                    holder.primaryView.setText("Status");
                    // The numeric status is truncated to int and used as an index into
                    // statusNames, so it must fall within that array's range.
                    holder.secondaryView.setText(LiftStatusLoader.statusNames[(int)((NumberValue)((Dictionary)source).get("status")).longValue]);
                }
                else if (key.equals("times"))
                {
                    holder.primaryView.setText("Hours");
                    // liftHours is shown when it is present; otherwise the times entry is shown.
                    holder.secondaryView.setText(((Dictionary)source).getString("liftHours") != null ?
                            ((Dictionary)source).getString("liftHours") : ((Dictionary)source).getString("times"));
                }
                else if (key.equals("duration"))
                {
                    holder.primaryView.setText("Travel Time");
                    // %.2g keeps two significant digits: 3.456 becomes "3.5 Minutes", while 150
                    // switches to scientific form as "1.5e+02 Minutes".
                    holder.secondaryView.setText(String.format("%.2g Minutes",
                            (float)((NumberValue)((Dictionary)source).get("duration")).doubleValue));
                }
                else if (key.equals("rise"))
                {
                    holder.primaryView.setText("Vertical Rise");
                    // Both rise and length are formatted according to the loader's siUnits flag.
                    holder.secondaryView.setText(AppUtils.formatLength(
                            (float)((NumberValue)((Dictionary)source).get("rise")).doubleValue, LiftStatusLoader.getInstance().siUnits));
                }
                else if (key.equals("length"))
                {
                    holder.primaryView.setText("Length");
                    holder.secondaryView.setText(AppUtils.formatLength(
                            (float)((NumberValue)((Dictionary)source).get("length")).doubleValue, LiftStatusLoader.getInstance().siUnits));
                }
                else if (key.equals("type"))
                {
                    holder.primaryView.setText("Type");

                    final String typeName = ((Dictionary)source).getString("type");
                    final Resources resources = TappedApp.appContext.getResources();
                    // getIdentifier looks up a string resource named exactly like the type value
                    // in the app package, and returns 0 when none exists.
                    final int resourceId = resources.getIdentifier(typeName, "string", TappedApp.packageName);

                    // When no matching resource is found, the raw type text is shown instead.
                    holder.secondaryView.setText(resourceId != 0 ? TappedApp.appContext.getString(resourceId) : typeName);
                }
                else if (key.equals("capacity"))
                {
                    holder.primaryView.setText("Capacity");
                    holder.secondaryView.setText(((Dictionary)source).getString("capacity") + " Passengers");
                }
                else if (key.equals("restaurant"))
                {
                    holder.primaryView.setText("Food");
                    // The food and restroom values index the same l_serviceskeys array, while ski
                    // patrol indexes l_patrol; each value must be a valid index into its array.
                    holder.secondaryView.setText(LiftsViewController.l_serviceskeys[(int)((NumberValue)((Dictionary)source).get("restaurant")).longValue]);
                }
                else if (key.equals("skipatrol"))
                {
                    holder.primaryView.setText("Ski Patrol");
                    holder.secondaryView.setText(LiftsViewController.l_patrol[(int)((NumberValue)((Dictionary)source).get("skipatrol")).longValue]);
                }
                else if (key.equals("restroom"))
                {
                    holder.primaryView.setText("Restrooms");
                    holder.secondaryView.setText(LiftsViewController.l_serviceskeys[(int)((NumberValue)((Dictionary)source).get("restroom")).longValue]);
                }

                // Leaves the switch and returns the populated row view through the shared return.
                break;
            }
            default:
            {
                MasterDetailViewHolder holder = null;

                if (convertView == null)
                {
                    convertView = ((TabViewController)source).getLayoutInflater().inflate(R.layout.listrow_master_detail, parent, false);
                    // set up the ViewHolder
                    holder = new MasterDetailViewHolder();
                    holder.mainText = convertView.findViewById(R.id.mainText);
                    holder.detailText = convertView.findViewById(R.id.detailText);
                    holder.listIcon = convertView.findViewById(R.id.listIcon);
                    // store the holder with the view
                    convertView.setTag(holder);
                }
                else
                {
                    // we've just avoided calling findViewById() on resource every time just use the viewHolder
                    holder = (MasterDetailViewHolder)convertView.getTag();
                }

                // object item based on the position
                // get values and assign them
                final Dictionary page = (Dictionary)((DictionaryList)data).get(index);
                // Rows without an image get their icon cleared, so a recycled row does not keep
                // the previous page's picture.
                final String imgName = page.getString("image");
                if (imgName != null)
                {
                    holder.listIcon.setImageResource(TappedApp.getDrawableResourceId(imgName));
                    // The owner's icon tint applies unless the page has a keepIconColor entry,
                    // whatever its value. The filter is cleared otherwise because a recycled row
                    // may have been tinted before.
                    if (page.get("keepIconColor") == null)
                        holder.listIcon.setColorFilter(((TabViewController)source).iconColor);
                    else
                        holder.listIcon.clearColorFilter();
                }
                else
                    holder.listIcon.setImageBitmap(null);

                holder.mainText.setText(page.getString("fragmentTitle"));
                final String explainText = page.getString("explainText");
                // The detail line is shown only when explainText is non-empty; otherwise it is set
                // to GONE so the row collapses to its title. Visibility is set on every call
                // because views are recycled.
                if (explainText != null && explainText.length() > 0)
                {
                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.detailText.setText(explainText);
                }
                else
                    holder.detailText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
