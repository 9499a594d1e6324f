/*
 * Click handler for two leaderboard actions, chosen by kind. Kind 0 pushes a group list screen
 * titled Location Sharing with sharing set to false. Any other kind opens the leaderboard's date
 * picker popup, centered over the fragment container, but only while the first interval tab is
 * selected.
 */
package com.welriria.apis;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welriria.JAYPEAK.R;

//	=============================================================================
public final class ShareMenuClickListener implements View.OnClickListener {
//	---------------------------------------------------------------------------
	public final int kind;
	public final LeaderboardFragment owner;
//	---------------------------------------------------------------------------
	public ShareMenuClickListener(LeaderboardFragment host, int kind) {
		this.kind = kind;
		owner = host;
	}
//	---------------------------------------------------------------------------
	@Override
	public final void onClick(View view) {
		LeaderboardFragment controller = owner;
		switch (kind) {
//	    --------
		case 0: //	LeaderboardFragment
			GroupListController fragment = new GroupListController();
			fragment.args.putString("pageTitle", "Location Sharing");
			fragment.sharing = false;
			controller.hostActivity.pushFragment(fragment);
			break;
//	    --------
		default://	LeaderboardFragment
			// On any other tab the tap does nothing.
			if (controller.intervalTabs.getSelectedTabPosition() == 0) {
				PopupWindow popupWindow = new PopupWindow(controller.popupView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Focusable lets the popup take input. When it is dismissed,
				// DatePickerDismissListener runs with the controller.
				popupWindow.setFocusable(true);
				popupWindow.setElevation(5.0f);
				popupWindow.setOnDismissListener(new DatePickerDismissListener(controller));
				// showAtLocation needs a view attached to the window, and the activity's fragment
				// container serves as that parent.
				View container = controller.hostActivity.findViewById(R.id.fragmentContainer);
				popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
			}
			break;
//	    --------
		}
	}
}
