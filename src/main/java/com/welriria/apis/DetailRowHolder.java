package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

/**
 * Base holder for the listrow_default_detail layout. It finds the label, detail, image and
 * accessory views once, at construction.
 */
public abstract class DetailRowHolder extends BaseCellHolder {

	public final TextView labelView, detailView;
	public final ImageView cellImageView, accessoryImageView;
	public final SectionedListFragment controller2;
	
	public DetailRowHolder(SectionedListFragment controller2) {
		// Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
		super(controller2, controller2.vInflater.inflate(R.layout.listrow_default_detail, controller2.recyclerView, false));
		
		this.controller2 = controller2;
		
		View view = this.a;
		labelView = (TextView) view.findViewById(R.id.textLabel);
		detailView = (TextView) view.findViewById(R.id.textDetail);
		cellImageView = (ImageView) view.findViewById(R.id.cellImage);
		accessoryImageView = (ImageView) view.findViewById(R.id.cellImageAccessory);
	}
}
