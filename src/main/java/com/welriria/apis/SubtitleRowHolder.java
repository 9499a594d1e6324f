/*
 * Abstract list row holder with a title, a detail line and an image, inflated from the subtitle
 * row layout.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

public abstract class SubtitleRowHolder extends BaseCellHolder {
	public final TextView titleText;
	public final TextView detailText;
	public final ImageView cellImage;
	
	public SubtitleRowHolder(SectionedListFragment fragment){
		// Inflates against the recycler view to get its layout parameters but doesn't attach,
		// because RecyclerView adds the row itself.
		super(fragment, fragment.vInflater.inflate(R.layout.listrow_default_subtitle, fragment.recyclerView, false));
		
		View itemView = this.itemView;
		
		ClearButtonWatcher watcher = new ClearButtonWatcher(this, 1);
		this.titleText = (TextView)itemView.findViewById(R.id.textLabel);
		this.detailText = (TextView)itemView.findViewById(R.id.textDetail);
		// Changes to the detail text are reported to a ClearButtonWatcher bound to this holder.
		this.detailText.addTextChangedListener(watcher);
		this.cellImage = (ImageView)itemView.findViewById(R.id.cellImage);
		ImageView accessoryView = (ImageView)itemView.findViewById(R.id.cellImageAccessory);
	}
}
