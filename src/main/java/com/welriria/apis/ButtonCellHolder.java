/*
 * Builds and fills one list row for four different list screens. Which constructor runs decides
 * the layout and sets rowType, and bind switches on rowType to fill the row. Each screen needs
 * different widgets, so the three Object fields hold different types per row type: view arrays, a
 * single view, a watcher or the owning controller. bind casts them back to match. Clicks on the
 * row's buttons are routed to this holder, set as their listener. Row data comes from the
 * controller's dictionaries or from the shared ConditionsLoader instance.
 */
package com.welriria.apis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.lifts.ConditionsLoader;
import app.lifts.ContactsManager;
import app.lifts.AppUtils;
import data.Dictionary;
import data.DictionaryList;

import java.util.Date;
import java.util.Iterator;

public final class ButtonCellHolder extends BaseCellHolder
{
    /**
     * Picks the branch in bind. 0 is conditions text, 1 is contact, 2 is notification and 3 is web
     * button; the constructor used fixes it.
     */
    public final int rowType;
    public final TextView titleView;
    /**
     * Per row type this holds four label TextViews, the hours TextView, the time TextView, or the
     * big Button.
     */
    public final Object valueViews;
    /**
     * Per row type this holds four value TextViews, six action ImageButtons, the message TextView,
     * or the ClearButtonWatcher.
     */
    public final Object extraViews;
    /**
     * Per row type this holds four RelativeLayout stacks, the accessory ImageButton, the
     * notification Button, or the WebListViewController itself. bind later casts the controller to
     * SectionedListFragment to reach its host activity.
     */
    public final Object accessoryViews;

    /**
     * Contact row. The six action buttons b0 to b5 get their icons, tags and visibility in bind,
     * from the contact's action keys.
     */
    public ButtonCellHolder(ContactViewController listController) {
        super(listController, listController.vInflater.inflate(R.layout.listrow_contact_simple, listController.recyclerView, false));

        rowType = 1;

        extraViews = new ImageButton[6];
        titleView = itemView.findViewById(R.id.title);
        valueViews = (TextView) itemView.findViewById(R.id.hours);
        accessoryViews = (ImageButton) itemView.findViewById(R.id.cellImageAccessory);
        ((View)accessoryViews).setOnClickListener(this);

        ((ImageButton[])extraViews)[0] = itemView.findViewById(R.id.b0);
        ((ImageButton[])extraViews)[1] = itemView.findViewById(R.id.b1);
        ((ImageButton[])extraViews)[2] = itemView.findViewById(R.id.b2);
        ((ImageButton[])extraViews)[3] = itemView.findViewById(R.id.b3);
        ((ImageButton[])extraViews)[4] = itemView.findViewById(R.id.b4);
        ((ImageButton[])extraViews)[5] = itemView.findViewById(R.id.b5);
        // All six buttons share this holder as click listener, and bind sets each shown button's
        // tag to its action key.
        for (int i = 0; i < 6; i++)
        {
            ((ImageButton[])extraViews)[i].setOnClickListener(this);
        }

        // The opaque background is applied only when the controller asks for it; otherwise the
        // layout's own background stays.
        if (listController.prefersOpaqueCells) {
            itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
        }

        setActionEnabled(false);
    }

    /**
     * Notification row. bind shows the button only when the item has a url.
     */
    public ButtonCellHolder(PushViewController listController) {
        super(listController, listController.vInflater.inflate(R.layout.listrow_notification, listController.recyclerView, false));

        rowType = 2;

        titleView = itemView.findViewById(R.id.title);
        valueViews = (TextView) itemView.findViewById(R.id.time);
        extraViews = (TextView) itemView.findViewById(R.id.message);
        accessoryViews = (Button) itemView.findViewById(R.id.button);
        ((View)accessoryViews).setOnClickListener(this);

        setActionEnabled(false);
    }

    /**
     * Conditions text row. It holds up to four label and value pairs, each inside its own stack so
     * bind can hide an unused pair as a whole.
     */
    public ButtonCellHolder(ConditionsViewController listController) {
        super(listController, listController.vInflater.inflate(R.layout.listrow_conditions_text, listController.recyclerView, false));

        rowType = 0;

        valueViews = new TextView[4];
        extraViews = new TextView[4];
        accessoryViews = new RelativeLayout[4];
        titleView = itemView.findViewById(R.id.title);

        ((RelativeLayout[])accessoryViews)[0] = itemView.findViewById(R.id.stack0);
        ((TextView[])valueViews)[0] = itemView.findViewById(R.id.p1);
        ((TextView[])extraViews)[0] = itemView.findViewById(R.id.v1);
        ((RelativeLayout[])accessoryViews)[1] = itemView.findViewById(R.id.stack1);
        ((TextView[])valueViews)[1] = itemView.findViewById(R.id.p2);
        ((TextView[])extraViews)[1] = itemView.findViewById(R.id.v2);
        ((RelativeLayout[])accessoryViews)[2] = itemView.findViewById(R.id.stack2);
        ((TextView[])valueViews)[2] = itemView.findViewById(R.id.p3);
        ((TextView[])extraViews)[2] = itemView.findViewById(R.id.v3);
        ((RelativeLayout[])accessoryViews)[3] = itemView.findViewById(R.id.stack3);
        ((TextView[])valueViews)[3] = itemView.findViewById(R.id.p4);
        ((TextView[])extraViews)[3] = itemView.findViewById(R.id.v4);

        itemView.setEnabled(false);
    }

    /**
     * Web button row. The accessory field keeps the controller and the extra field keeps the
     * watcher.
     */
    public ButtonCellHolder(WebListViewController listController) {
        super(listController, listController.vInflater.inflate(R.layout.listrow_big_button, listController.recyclerView, false));

        rowType = 3;
        accessoryViews = listController;

        // The same watcher object is stored in extraViews and registered as the caption view's
        // text listener.
        ClearButtonWatcher clickListener = new ClearButtonWatcher(this, 0);
        extraViews = clickListener;

        valueViews = (Button) itemView.findViewById(R.id.bigButton);
        Button bView = (Button) valueViews;
        bView.setOnClickListener(this);

        titleView = itemView.findViewById(R.id.textDetail);
        titleView.addTextChangedListener((TextWatcher) clickListener);
    }

    /**
     * Fills the row for indexPath by rowType. Each branch casts the shared Object fields to the
     * types its own constructor stored, so a branch must match its constructor.
     */
    @Override
    public final void bind(IndexPath indexPath)
    {
        boolean showAccessory;
        int h;
        switch (rowType)
        {
            case 0:
                // The row index picks the text set straight from the loader's textSets list, not
                // through the controller.
                Dictionary textSet = (Dictionary) ConditionsLoader.getInstance().data.listForKey("textSets").objectAt(indexPath.row);
                DictionaryList textItems = textSet.listForKey("items");
                String setTitle = textSet.dictionaryForKey("title").stringForKey("value");
                // A missing set title hides the title view, so a recycled row shows no stale text.
                if (setTitle != null) {
                    titleView.setText(setTitle);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                // Only the first four items are shown and any beyond that are ignored. Slots past
                // the item count are hidden; for example, two items leave stacks 0 and 1 visible
                // and stacks 2 and 3 gone.
                for (int idx = 0; idx < 4; idx++)
                {
                    if (idx < textItems.items.size()) {
                        Dictionary item = textItems.dictionaryAt(idx);
                        ((RelativeLayout[])accessoryViews)[idx].setVisibility(View.VISIBLE);
                        ((TextView[])valueViews)[idx].setText(item.stringForKey("displayName"));
                        ((TextView[])extraViews)[idx].setText(item.stringForKey("value"));
                    } else {
                        ((RelativeLayout[])accessoryViews)[idx].setVisibility(View.GONE);
                    }
                }

                break;

            case 1:
                ContactViewController listController = (ContactViewController) controller;

                Dictionary contactDict = listController.dictionaryForSectionRow(indexPath);
                titleView.setText(AppUtils.formatTitle(contactDict.stringForKey("name")));

                TextView hoursView = (TextView)valueViews;
                // Hours are worked out for the current moment on every bind.
                hoursView.setText(ContactsManager.getInstance().getHoursForDate(contactDict, new Date()));

                ImageButton imageButton;
                String action;
                int i = 0;
                int filled = 0;
                String[] actionKeys = ContactsManager.ACTION_KEYS;
                // i always equals h, so ACTION_ICONS must line up with ACTION_KEYS. filled counts
                // filled buttons, capped at 6. If keys 0, 2 and 5 are present, buttons 0, 1 and 2
                // get icons 0, 2 and 5.
                for (h = 0; h < actionKeys.length; h++)
                {
                    action = actionKeys[h];
                    if (filled < 6 && contactDict.map.containsKey(action))
                    {
                        imageButton = ((ImageButton[])extraViews)[filled++];
                        imageButton.setImageResource(ContactsManager.ACTION_ICONS[i]);
                        imageButton.setTag(action);
                        imageButton.setVisibility(View.VISIBLE);
                    }
                    i++;
                }
                // Buttons left after the loop are hidden so a recycled row shows no old actions.
                // For example, three actions found hide buttons 3 to 5.
                for (; filled < 6; filled++)
                {
                    imageButton = ((ImageButton[])extraViews)[filled];
                    imageButton.setVisibility(View.GONE);
                }

                // Show the accessory when more than one contact method is present
                showAccessory = false;
                int methods = 0;

                // Counts each of the controller's masterKeys that appears in the contact
                // dictionary.
                for (Iterator iterator = listController.masterKeys.iterator(); iterator.hasNext();)
                {
                    String key = (String) iterator.next();
                    if (contactDict.map.containsKey(key)) {
                        methods++;
                    }
                }

                showAccessory = methods > 1;
                ((View)accessoryViews).setVisibility(showAccessory ? View.VISIBLE : View.GONE);

                break;

            case 2:
                PushViewController pushListController = (PushViewController) controller;

                Dictionary dict = pushListController.dictionaryForSectionRow(indexPath);
                titleView.setText(dict.stringForKey("title"));

                TextView messageView = (TextView)extraViews;
                messageView.setText(dict.stringForKey("body"));

                // Only a notification that carries a url gets the accessory button.
                String urlStr = dict.stringForKey("url");
                ((View)accessoryViews).setVisibility(urlStr != null ? View.VISIBLE : View.GONE);

                TextView timeView = (TextView)valueViews;
                timeView.setText(PushViewController.timeFormatter.format(dict.dateForKey("date")));

                break;

            // Any rowType other than 0, 1 and 2 is handled here as a web button row, and only the
            // web constructor sets 3.
            default:
                WebListViewController webVController = (WebListViewController) controller;

                Dictionary buttonDict = webVController.dictionaryForSectionRow(indexPath);
                ((Button)valueViews).setText(buttonDict.stringForKey("name"));
                ((Button)valueViews).setTag(indexPath.row);

                titleView.setText(buttonDict.stringForKey("caption"));
                // Color 0 is fully transparent, so each bind clears the row background.
                int tintColor = 0;
                View view = this.itemView;
                view.setBackgroundColor(tintColor);

                int cHt = webVController.cellHeight;
                // A cellHeight of zero or less keeps the layout's own height.
                if (cHt > 0) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = cHt;
                    view.setLayoutParams(layoutParams);
                }

                if (buttonDict.map.containsKey("image"))
                {
                    Drawable drawable = null;
                    String imageStr = buttonDict.stringForKey("image");
                    Context appContext = TappedApp.appContext;
                    // A resource id of 0 or less leaves drawable null, so layer 0 of the wrapper
                    // is set to null.
                    int resourceId = TappedApp.getDrawableResourceId(imageStr);
                    if (resourceId > 0) {
                        drawable = ContextCompat.getDrawable(appContext, resourceId);
                    }

                    boolean useTintColor = webVController.templateIcons;
                    // The wrapper is attached to the button's start first and its layer 0 swapped
                    // after, so the button shows whatever layer 0 becomes.
                    LayerDrawable layerDrawable = (LayerDrawable)ContextCompat.getDrawable(TappedApp.appContext,
                            R.drawable.button_image_wrapper);
                    ((Button)valueViews).setCompoundDrawablesWithIntrinsicBounds(layerDrawable, null, null, null);
                    layerDrawable.setDrawable(0, drawable);
                    // With templateIcons set, the whole wrapper is tinted with the app tint color,
                    // read through the host activity.
                    if (useTintColor) {
                        tintColor = ContextCompat.getColor(((SectionedListFragment)accessoryViews).hostActivity, R.color.tintColor);
                        layerDrawable.setTint(tintColor);
                    }
                }
                break;

        }
    }
}
