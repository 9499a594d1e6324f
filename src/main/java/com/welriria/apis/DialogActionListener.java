/*
 * Handles dialog button clicks for several screens, choosing the behavior from the action code
 * fixed at construction. The expected type of the target depends on the code: an
 * AccountClickListener for LOADFROMALBUM and a TrackViewController for ALLOWTRACKING, while other
 * codes ignore it. Codes 1, 3 and 4 do nothing. Any code without its own case, such as 6, queues
 * ticket usage queries.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;

import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.LeaderboardManager;
import app.lifts.TicketManager;

// generic listener for passive/active dialog button actions
public final class DialogActionListener implements DialogInterface.OnClickListener {
	public static final int ALLOWTRACKING = 0;
	public static final int DONOTHING = 1;
	public static final int LEADERCONSENTOK = 2;
	public static final int LOADFROMALBUM = 5;
    public final int action;
	public final Object target;

	public DialogActionListener(final Object target, final int action) {
		this.action = action;
		this.target = target;
	}

    @Override
    public final void onClick(final DialogInterface alertDialog, final int i) {
        switch (action) {
            case LOADFROMALBUM: {
                // Choice 0 opens an image picker with request code 1. Choice 1 clears the shown
                // avatar and its bitmap and sets avatarChanged so the removal counts as a change.
                if (i == 0) {
                    final Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    ((AccountClickListener)target).fragment.startActivityForResult(intent, 1);
                } else if (i == 1) {
                    final AccountClickListener listener = (AccountClickListener)target;
                    listener.fragment.avatarView.setImageBitmap(null);
                    listener.fragment.avatarBitmap = null;
                    listener.fragment.avatarChanged = true;
                }
                break;
            }
            case LEADERCONSENTOK: {
                // Consent is stored before the token-renewed broadcast is sent.
                AppPrefs.putBoolean("leaderConsentOK", true);
                TappedApp.broadcastAction(LeaderboardManager.leadTokenRenewedAction);
                break;
            }
            case ALLOWTRACKING: {
                final Intent intent = new Intent();
                // Opens the system notification settings page for this app, identified by the host
                // activity's package name.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", ((TrackViewController)target).hostActivity.getPackageName());
                ((TrackViewController)target).startActivity(intent);
                break;
            }
            case DONOTHING:
            case 3:
            case 4:
                break;
            default: {
                TicketManager.getInstance().queueUsageQueries();
                break;
            }
        }
    }
}
