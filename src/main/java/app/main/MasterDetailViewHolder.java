/*
 * Caches the icon and the two text views of one master-detail list row.
 */
package app.main;

import android.widget.ImageView;
import android.widget.TextView;

public final class MasterDetailViewHolder
{
    public TextView mainText;

    public TextView detailText;

    public ImageView listIcon;
}
