/*
 * Row holder for one trail in the trail list, filling a title, an optional detail line and four
 * icons from the trail's dictionary. The constructor inflates the controller's cellType layout and
 * looks up the views once. bind reads the row's dictionary through the controller and takes
 * bitmaps from the controller's image arrays and fields. The row's action is enabled only when the
 * trail has a path.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.lifts.AppUtils;
import app.lifts.TrailStatusManager;
import data.Dictionary;
import data.NumberValue;

//	=============================================================================
public final class TrailCellHolder extends BaseCellHolder {
//	---------------------------------------------------------------------------
	public final TrailViewController trailController;
	public final TextView
			mainText,
			detailText;
	public final ImageView
			levelIcon,
			groomedIcon,
			snowIcon,
			statusIcon;
//	---------------------------------------------------------------------------
	public TrailCellHolder(TrailViewController controller) {
//		---------------
		super(controller, controller.vInflater.inflate(controller.cellType, controller.recyclerView, false));
//		---------------
		trailController = controller;
		View cellView = itemView;
		mainText = cellView.findViewById(R.id.mainText);
		detailText = cellView.findViewById(R.id.textDetail);
		levelIcon = cellView.findViewById(R.id.levelIcon);
		statusIcon = cellView.findViewById(R.id.statusIcon);
		// When the manager hides closed trails, the status icon is removed at creation and stays
		// gone for the holder's whole life, even though bind still sets its bitmap.
		if (TrailStatusManager.getInstance().hideClosed) {
			statusIcon.setVisibility(View.GONE);
		}
		groomedIcon = cellView.findViewById(R.id.groomedIcon);
		snowIcon = cellView.findViewById(R.id.snowIcon);
	}
//	---------------------------------------------------------------------------
	@Override
	public final void bind(IndexPath indexPath) {
		TrailViewController controller = trailController;
		Dictionary dictionary = controller.dictionaryForSectionRow(indexPath);
		// A named image takes priority over a numeric level. With neither, the icon is cleared and
		// the visibility check below hides it.
		if (dictionary.map.containsKey("image")) {
			levelIcon.setImageResource(TappedApp.getDrawableResourceId(
					dictionary.getString("image")));
		}
		else if (dictionary.map.containsKey("level")) {
			// level indexes levelImage directly, so it must lie within that array.
			levelIcon.setImageBitmap(controller.levelImage[dictionary.getInt("level")]);
		}
		else {
			levelIcon.setImageDrawable(null);
		}
		levelIcon.setVisibility(levelIcon.getDrawable() != null ? View.VISIBLE : View.GONE);

		NumberValue runStatus = (NumberValue)dictionary.get("runStatus");
		// A missing runStatus becomes -1, so statusImage index 0 serves trails without a status,
		// and status n uses index n + 1; status 2, for example, uses index 3.
		int status = runStatus != null ? (int)runStatus.value : -1;
		Bitmap statusBitmap = controller.statusImage[status + 1];
		statusIcon.setImageBitmap(statusBitmap);

		NumberValue groomed = (NumberValue)dictionary.get("groomed");
		// && binds tighter than ||, so the groom icon is cleared when the trail has a status below
		// 1, has no groomed value, or has a value of 0 or less. With status 1, groomed 2 shows
		// groomedImage1, while 1 or 3 shows groomedImage.
		if (runStatus != null && status < 1 || groomed == null || (int)groomed.value <= 0) {
			groomedIcon.setImageBitmap(null);
		}
		else {
			int groomLevel = (int)groomed.value;
			groomedIcon.setImageBitmap(groomLevel == 2? controller.groomedImage1 : controller.groomedImage);
		}
		if (dictionary.getBoolean("snowmaking")) {
			snowIcon.setVisibility(View.VISIBLE);
			snowIcon.setImageBitmap(controller.snowImage);
		}
		else {
			snowIcon.setVisibility(View.GONE);
		}
		String detailString = null;
		String titleText = dictionary.getString("name");
		mainText.setText(titleText);
		// Distance wins over the comment only when the resort config enables showDistances. The
		// hc_miles string is then formatted in the controller's siUnits.
		if (TappedApp.resort.config.getBoolean("showDistances") && dictionary.get("hc_miles") != null) {
			detailString = AppUtils.formatDistance(dictionary.getString("hc_miles"), controller.siUnits);
		}
		else if (dictionary.get("comment") != null) {
			detailString = dictionary.getString("comment");
		}
		// With neither source the detail line is set to GONE, so it takes no space in the row.
		if (detailString != null) {
			detailText.setText(detailString);
			detailText.setVisibility(View.VISIBLE);
		}
		else {
			detailText.setVisibility(View.GONE);
		}
		setActionEnabled(dictionary.getBoolean("hasPath"));
	}
}
