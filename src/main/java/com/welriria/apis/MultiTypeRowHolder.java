/*
 * Binds a simple text row whose content depends on mode, which each constructor sets from the
 * controller type passed in: 0 contacts, 1 acknowledgements, 2 camera-list separators, 3
 * conditions web items. bind casts owner to the matching controller, so a mode must be paired only
 * with that controller type.
 */
package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import java.util.HashMap;

import app.lifts.CamManager;
import app.lifts.ConditionsLoader;
import app.lifts.AppUtils;
import data.Dictionary;

public final class MultiTypeRowHolder extends SimpleRowHolder {

	/**
	 * Left writable; bind reads it on every call, and any value above 2 takes the conditions
	 * branch.
	 */
	public int			mode;
	public final SectionedListFragment owner;
	
	public MultiTypeRowHolder(SectionedListFragment controller, int mode) {
		super(controller);
		this.mode = mode;
		this.owner = controller;
	}

	public MultiTypeRowHolder(AcknowledgementsController controller) {
		this(controller, 1);
	}

	public MultiTypeRowHolder(CamViewController controller) {
		this(controller, 2);
	}

	public MultiTypeRowHolder(ContactViewController controller) {
		this(controller, 0);
	}

	public MultiTypeRowHolder(ConditionsViewController controller) {
		this(controller, 3);
	}

	@Override
	public void bind(IndexPath indexPath) {
		TextView label = labelView;

		switch (mode) {
		case 0:
			ContactViewController cc = (ContactViewController) owner;
			Dictionary contact = cc.dictionaryForSectionRow(indexPath);
			HashMap entries = contact.entries;

			label.setText(AppUtils.formatName(contact.getString("name")));
			// Cleared first so a rebound row keeps no more-image from an earlier contact; it is
			// set again below only when needed.
			accessoryImageView.setImageBitmap(null);
			
			// Shows the phone icon when the contact has a number entry and the SMS icon otherwise.
			int resource = R.drawable.sms;
			if (entries.containsKey("number")) {
				resource = R.drawable.phone;
			}
			ImageView imageView = cellImageView;
			imageView.setImageResource(resource);
			imageView.setColorFilter(cc.defaultTintColor);
			
			if (cc.prefersOpaqueCells) {
				itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
			}
			
			// Stops counting at the second master key found, which is enough to show the
			// more-image and take accessory clicks.
			if (!cc.suppressPhoneAlert) {
				int multiples = 0;
				for (Object key : cc.masterKeys) {
					if (entries.containsKey((String) key)) {
						if (++multiples > 1) {
							imageView = accessoryImageView;
							imageView.setOnClickListener(this);
							imageView.setImageBitmap(controller.moreImage);
							break;
						}
					}
				}
			}
			break;
		case 1:
			AcknowledgementsController ac = (AcknowledgementsController) owner;
			Dictionary item = (Dictionary) ac.acknowledgements.get(indexPath.row);
			
			label.setText(item.getString("name"));
			ImageView acc = accessoryImageView;
			acc.setOnClickListener(this);
			acc.setImageBitmap(controller.moreImage);
			setActionEnabled(false);
			break;
		case 2:
			CamManager camManager = CamManager.getInstance();
			float itemSeparator = camManager.camsConfig.getFloat("itemSeparator");

			View v = itemView;
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// Row height comes from the cams config scaled by screen density: an itemSeparator of
			// 10 at density 2.0 gives 20 pixels.
			params.height = (int) (itemSeparator * TappedApp.density);
			v.setLayoutParams(params);
			setActionEnabled(false);
			break;
		default:  // case 3:
			ConditionsViewController vc = (ConditionsViewController) owner;
			Dictionary section = (Dictionary) vc.sections.get(indexPath.section);
			// Finds the web item through the section's displayKey in the loaded conditions values,
			// then takes the row-th entry of its webItems list.
			Dictionary webItem = ConditionsLoader.getInstance().values.getDictionary(section.getString("displayKey")).getList("webItems").getAt(indexPath.row);
			
			label.setText(webItem.getString("displayName"));
			break;
		}
	}
	
}
