/*
 * Dialog button handler for the map screen that opens the current location in an external map
 * search. Only kind 0 does anything: it builds a view intent for a map search URL from owner's
 * currentLocation and starts it from the host activity. If any step throws, a short toast appears
 * instead. Other kinds are ignored, and so is the button index.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.Toast;

import com.welriria.app.TappedApp;

import java.util.Locale;

//	=============================================================================
public final class MapDialogClickListener implements DialogInterface.OnClickListener {
//	---------------------------------------------------------------------------
	public final int kind;
	public final MapScrollViewController owner;
//	---------------------------------------------------------------------------
	public MapDialogClickListener(MapScrollViewController host, int kind) {
		this.kind = kind;
		owner = host;
	}
//	---------------------------------------------------------------------------
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
//	    --------
		case 0: //	MapScrollViewController
			MapScrollViewController controller = owner;
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Location locus = controller.currentLocation;
				// %6f gives six decimal places, so a latitude of 44.5 is sent as 44.500000, with a
				// point in any locale.
				intent.setData(Uri.parse(String.format(Locale.US,
						"https://www.google.com/maps/search/?api=1&query=%6f,%6f",
						locus.getLatitude(), locus.getLongitude())));
				controller.hostActivity.startActivity(intent);
			}
			catch (Exception ouch) {
				// The catch takes any Exception, so a null currentLocation and the lack of an app
				// able to open the URL both end in this toast.
				TappedApp.showToast(Toast.LENGTH_SHORT, "Unable to Open URL");
			}
			break;
//	    --------
		}
	}
}
