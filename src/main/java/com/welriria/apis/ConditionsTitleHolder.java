/*
 * Fills a conditions row of two label and value columns, chosen by mode. Mode 0 shows temperature
 * and wind for one area; any other mode shows snow values for up to two areas. The constructor
 * records the title and first label text sizes from the layout. bind switches the labels between
 * those two sizes, depending on whether the title is shown. All data comes from the shared
 * ConditionsLoader instance, indexed by the row.
 */
package com.welriria.apis;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

import app.lifts.ConditionsLoader;
import data.Dictionary;
import data.DictionaryList;

import java.util.Iterator;

public final class ConditionsTitleHolder extends ConditionsViewHolder
{
    /**
     * 0 means temperature and wind, and any other value means snow.
     */
    public int mode;

    public ConditionsTitleHolder(ConditionsViewController listController, int type)
    {
        super(listController, listController.vInflater.inflate(R.layout.listrow_conditions_2_title, listController.recyclerView, false));

        this.mode = type;

        paramViews = new TextView[2];
        valueViews = new TextView[2];

        titleView = itemView.findViewById(R.id.title);

        RelativeLayout stack0 = itemView.findViewById(R.id.stack0);
        paramViews[0] = itemView.findViewById(R.id.p1);
        valueViews[0] = itemView.findViewById(R.id.v1);

        RelativeLayout stack1 = itemView.findViewById(R.id.stack1);
        paramViews[1] = itemView.findViewById(R.id.p2);
        valueViews[1] = itemView.findViewById(R.id.v2);

        // Reading the sizes once here lets bind switch back and forth on recycled rows without the
        // sizes drifting.
        titleTextSize = titleView.getTextSize();
        paramTextSize = paramViews[0].getTextSize();

        itemView.setEnabled(false);
    }

    /**
     * Any type other than 1 becomes mode 0, and the variant is ignored. For example, type 1 gives
     * mode 1 and type 2 gives mode 0.
     */
    public ConditionsTitleHolder(ConditionsViewController listController, int type, int variant)
    {
        this(listController, type != 1 ? 0 : 1);
    }

    @Override
    public final void bind(IndexPath indexPath)
    {
        ConditionsLoader loader;
        String dateStr;
        String paramStr;
        String valStr;
        float titleSize = titleTextSize;
        float paramSize = paramTextSize;
        TextView[] vViews = valueViews;
        TextView[] pViews = paramViews;
        TextView tView = titleView;

        switch (mode)
        {
            case 0: // Temperature and wind

                Dictionary airTemp;
                Dictionary windSpeed;
                DictionaryList atAreas = ConditionsLoader.getInstance().data.listForKey("areas");
                // Only areas whose temperature has a sourceKey get a row, so the row shows the
                // row-th such area.
                int atIndex = -1;
                // For example, row 1 with areas A (has a source), B (no source) and C (has a
                // source): found goes from -1 to 0 at A, stays at B and reaches 1 at C, so atIndex
                // is 2.
                for (int found = -1; found < indexPath.row;) {
                    if (atAreas.dictionaryAt(++atIndex).dictionaryForKey("temperature").stringForKey("sourceKey") != null) found++;
                }
                Dictionary atAreaDict = atAreas.dictionaryAt(atIndex);
                atAreaDict = atAreaDict.dictionaryForKey("temperature");
                airTemp = atAreaDict;
                atAreaDict = atAreas.dictionaryAt(atIndex);
                atAreaDict = atAreaDict.dictionaryForKey("wind");
                windSpeed = atAreaDict;

                // With several areas, the area name titles the row and the labels use the label
                // size. A single area hides the title and sets the labels to the title's size.
                if (atAreas.items.size() > 1) {
                    tView.setVisibility(View.VISIBLE);
                    tView.setText(atAreas.dictionaryAt(atIndex).dictionaryForKey("areaName").stringForKey("value"));

                    pViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                    vViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                    pViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                    vViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                }
                else {
                    tView.setVisibility(View.GONE);

                    pViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    vViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    pViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    vViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                }

                // Without wind, the temperature moves to the right value column and the other text
                // slots are blanked.
                if (windSpeed != null) {
                    pViews[0].setText(airTemp.stringForKey("displayName"));
                    pViews[1].setText(windSpeed.stringForKey("displayName"));
                    vViews[1].setGravity(Gravity.CENTER);
                    vViews[0].setText(ConditionsLoader.getInstance().describeItem(airTemp));
                    vViews[1].setText(ConditionsLoader.getInstance().describeItem(windSpeed));
                }
                else {
                    pViews[0].setText(airTemp.stringForKey("displayName"));
                    pViews[1].setText(null);

                    vViews[0].setText(null);
                    vViews[1].setGravity(Gravity.RIGHT);
                    vViews[1].setText(ConditionsLoader.getInstance().describeItem(airTemp));
                }
            break;

            default: // Snow report
                // In the snow case airTemp and windSpeed hold snow entries. The first area with a
                // snow entry at this row fills the left column and the second fills the right
                // column. The loop stops at the second, so a third area is never read.
                dateStr = null;
                paramStr = null;
                airTemp = null;
                valStr = null;
                windSpeed = null;
                for (Iterator iterator = ConditionsLoader.getInstance().data.listForKey("areas").items.iterator(); iterator.hasNext();) {
                    Dictionary area = (Dictionary) iterator.next();
                    DictionaryList sr = area.listForKey("snow");
                    // Only areas with more snow entries than the row index take part; for example,
                    // row 2 needs at least three entries.
                    if (sr.items.size() > indexPath.row) {
                        if (airTemp != null) {
                            valStr = area.dictionaryForKey("areaName").stringForKey("value");
                            windSpeed = sr.dictionaryAt(indexPath.row);
                            break;
                        } else {
                            paramStr = area.dictionaryForKey("areaName").stringForKey("value");
                            airTemp = sr.dictionaryAt(indexPath.row);
                        }
                    }
                }

                // Two columns when a second area reports snow
                if (windSpeed != null) {
                    loader = ConditionsLoader.getInstance();
                    dateStr = loader.formatSnow(windSpeed.stringForKey("value"));
                } else {
                    dateStr = null;
                }
                // Two columns appear only when the second area's value formats to non-empty text.
                // Otherwise the first area's value shows alone on the right.
                if (dateStr != null && dateStr.length() > 0)
                {
                    tView.setVisibility(View.VISIBLE);
                    // The title is the first area's entry displayName, and the two labels become
                    // the area names.
                    tView.setText(airTemp.stringForKey("displayName"));

                    pViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                    vViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                    vViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, paramSize);
                    vViews[1].setGravity(Gravity.CENTER);

                    pViews[0].setText(paramStr);
                    pViews[1].setText(valStr);

                    loader = ConditionsLoader.getInstance();
                    vViews[0].setText(loader.formatSnow(airTemp.stringForKey("value")));
                    vViews[1].setText(dateStr);
                } else
                {
                    tView.setVisibility(View.GONE);

                    // Only two sizes are reset here; vViews[0] is blanked below, so its size
                    // doesn't show.
                    pViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    vViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

                    pViews[0].setText(airTemp.stringForKey("displayName"));
                    pViews[1].setText(null);

                    vViews[0].setText(null);
                    vViews[1].setGravity(Gravity.RIGHT);

                    loader = ConditionsLoader.getInstance();
                    vViews[1].setText(loader.formatSnow(airTemp.stringForKey("value")));
                }
                break;
        }
    }
}
