/*
 * Click handler for the map screen's switches, where kind picks which setting the clicked
 * SwitchCompat controls. Kinds 0 to 2 copy the switch state into a flag on the controller, save it
 * under a preferences key and redraw the map view. Any higher kind saves the track-speed
 * preference, re-renders the track bitmap for the current map and then redraws. In every case the
 * view must be a SwitchCompat.
 */
package com.welriria.apis;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.lifts.AppPrefs;
import app.lifts.TrackLogStore;

//	=============================================================================
public final class MapToggleClickListener implements View.OnClickListener {
//	---------------------------------------------------------------------------
	public final int kind;
	public final MapScrollViewController owner;
//	---------------------------------------------------------------------------
	public MapToggleClickListener(MapScrollViewController host, int kind) {
		this.kind = kind;
		owner = host;
	}
//	---------------------------------------------------------------------------
	@Override
	public final void onClick(View view) {
		MapScrollViewController controller = owner;
		switch (kind) {
//	    --------
		case 0: //	MapScrollViewController
			controller.showGroomed = ((SwitchCompat)view).isChecked();
			// Preference keys do not always match field names: kind 2 stores showLifts under
			// showClosedLifts, so code reading these values must use the keys written here.
			AppPrefs.putBoolean("showGroomed", controller.showGroomed);
			controller.mapView.invalidate();
			break;
//	    --------
		case 1:	//	MapScrollViewController
			controller.showClosed = ((SwitchCompat)view).isChecked();
			AppPrefs.putBoolean("showClosed", controller.showClosed);
			controller.mapView.invalidate();
			break;
//	    --------
		case 2:	//	MapScrollViewController
			controller.showLifts = ((SwitchCompat)view).isChecked();
			AppPrefs.putBoolean("showClosedLifts", controller.showLifts);
			controller.mapView.invalidate();
			break;
//	    --------
		default://	MapScrollViewController
			// The setting is saved before the bitmap is rebuilt, so anything in renderTrackBitmap
			// that reads it sees the new value.
			AppPrefs.putBoolean("showTrackSpeed", ((SwitchCompat)view).isChecked());
			TrackLogStore store = TrackLogStore.instance;
			// The log path is taken from logPaths at mapIndex, so mapIndex must be a valid index
			// into that array.
			controller.trackBitmap = store.renderTrackBitmap(controller.dayLog, controller.mapIndex,
					controller.logPaths[controller.mapIndex]);
			controller.mapView.invalidate();
			break;
//	    --------
		}
	}
}
