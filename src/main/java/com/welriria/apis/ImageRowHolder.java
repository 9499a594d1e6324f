/*
 * Binds one image row of a sectioned list for five different host screens, chosen by an integer
 * kind that each typed constructor fixes. Every typed constructor passes the host to the
 * (SectionedListFragment, int) constructor, which inflates the shared image-row layout and makes
 * the image the only click target. bind then switches on kind and casts owner back to the host
 * type that kind implies. That choice decides where the bitmap comes from, what the label shows
 * and whether the row's action is enabled.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lifts.CamManager;
import app.lifts.ContactsManager;
import app.lifts.AppUtils;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;

//	=============================================================================
public final class ImageRowHolder extends ToggleRowHolder {
//	---------------------------------------------------------------------------
	public int kind;
	/**
	 * The host list fragment. bind casts it to the controller class that kind implies, so kind and
	 * owner's class must agree or the cast throws ClassCastException.
	 */
	public final SectionedListFragment owner;
//	---------------------------------------------------------------------------
	/**
	 * Create a row holder to manage a selectable row.
	 * Caller invokes {@link #bind(IndexPath)} to associate this holder with a data item.
	 */
	public ImageRowHolder(CamViewController controller) {
		// Camera hosts get kind 0, and the typed constructors below assign 1 through 4 in order;
		// bind's switch depends on exactly this mapping.
		this(controller, 0);
	}
//	---------------------------------------------------------------------------
	public ImageRowHolder(ContactDetailController controller) {
		this(controller, 1);
	}
//	---------------------------------------------------------------------------
	public ImageRowHolder(ContactViewController controller) {
		this(controller, 2);
	}
//	---------------------------------------------------------------------------
	public ImageRowHolder(TrackViewController controller) {
		this(controller, 3);
	}
//	---------------------------------------------------------------------------
	public ImageRowHolder(WebListViewController controller) {
		this(controller, 4);
	}
//	---------------------------------------------------------------------------
	public ImageRowHolder(SectionedListFragment controller, int kind) {
//		---------------
		super(controller, controller.vInflater.inflate(R.layout.listrow_default_image, controller.recyclerView, false));
//		---------------
		this.kind = kind;
		owner = controller;

		View cellView = itemView;
		enabledView = cellView.findViewById(R.id.cellImage);
		labelView = cellView.findViewById(R.id.textLabel);

		// The row itself gets no click listener, so only taps on the image reach this holder
		// through enabledView.
		cellView.setOnClickListener(null);
		enabledView.setOnClickListener(this);
	}
//	---------------------------------------------------------------------------
	@Override
	public final void bind(IndexPath indexPath) {
		TextView label = labelView;
		ImageView iconView = enabledView;
		switch (kind) {
//		  --------
		case 0: //	CamViewController
			// The camera index is the row's section number. A null bitmap shows the host's
			// placeholder and disables the action until a real image is available.
			Bitmap camImage = CamManager.getInstance().getCamImage(indexPath.section);
			iconView.setImageBitmap(camImage != null ? camImage : ((CamViewController)owner).placeholder);
			setActionEnabled(camImage != null);
			break;
//		  --------
		case 1:	//	ContactDetailController
			Dictionary dictionary = (Dictionary)((ContactDetailController)owner).data.objectAt(indexPath.section);
			String contactImageUrl = dictionary.getString("imageUrl");
			if (contactImageUrl != null) {
				// The 1 passed here matches the noteIndex that ReloadReceiver kind 5 checks before
				// reloading the row named by its noteTag path; a copy of the index path is sent as
				// that tag.
				iconView.setImageBitmap(ContactsManager.getInstance().loadImage(
						contactImageUrl, 1, new IndexPath(indexPath)));
			}
			else {
				iconView.setImageBitmap(TappedApp.loadDrawableBitmap(dictionary.getString("image")));
			}
			setActionEnabled(false);
			break;
//		  --------
		case 2:	//	ContactViewController
			dictionary = ((ContactViewController)owner).dictionaryForSectionRow(indexPath);
			// Entries with an imageUrl show a formatted name label over the loaded image, using
			// tag 0 as ReloadReceiver kind 6 expects. Entries without one hide the label and use a
			// bundled drawable named by image.
			if (dictionary.get("imageUrl") != null) {
				label.setVisibility(View.VISIBLE);
				if (TappedApp.resort.getOverlayTypeface() != null) {
					label.setTypeface(TappedApp.resort.getOverlayTypeface());
				}
				label.setText(AppUtils.formatName(dictionary.getString("name")));
				iconView.setImageBitmap(ContactsManager.getInstance().loadImage(
						dictionary.getString("imageUrl"), 0, new IndexPath(indexPath)));
			}
			else {
				label.setVisibility(View.GONE);
				iconView.setImageBitmap(TappedApp.loadDrawableBitmap(dictionary.getString("image")));
			}
			break;
//		  --------
		case 3:	//	TrackViewController
			iconView.setImageBitmap(TappedApp.loadDrawableBitmap("track_banner"));
			setActionEnabled(false);
			break;
//		  --------
		default://	WebListViewController
			// Any kind other than 0 to 3 lands here and is treated as a web-list host.
			dictionary = ((WebListViewController)owner).dictionaryForSectionRow(indexPath);
			if (TappedApp.resort.getOverlayTypeface() != null) {
				label.setTypeface(TappedApp.resort.getOverlayTypeface());
			}
			label.setText(dictionary.getString("name"));
			iconView.setImageBitmap(TappedApp.loadDrawableBitmap(dictionary.getString("image")));
		}
	}
}
