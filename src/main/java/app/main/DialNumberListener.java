/*
 * Handles a dialog button press with one of three actions chosen at construction, ignoring which
 * button was pressed. Action 0 puts the activity in emergency mode and requests a location before
 * opening the dialer. Action 1 opens the contact's googleURL in the com.android.vending package.
 * Any other action opens the dialer directly. Dialing is skipped on tablets, and the DIAL intent
 * only prefills the number without placing the call.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welriria.app.TappedApp;

import app.lifts.GpsTracker;
import data.Dictionary;

public final class DialNumberListener implements DialogInterface.OnClickListener
{
    public final int action;

    public final BaseActivity activity;

    public final Dictionary contact;

    public DialNumberListener(final BaseActivity activity, final Dictionary contact, final int action)
    {
        this.action = action;
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (action)
        {
            case 0:
            {
                // The emergency flag is set and the location request starts before the dialer
                // opens, even on tablets, where no dialer is launched.
                activity.emergencyMode = 1;
                GpsTracker.getInstance().requestLocation(false, activity);
                if (!TappedApp.isTablet)
                {
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + contact.getString("number"))));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case 1: // open in the Play Store
            {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(contact.getString("googleURL")));
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
                break;
            }
            default: // Call
            {
                if (!TappedApp.isTablet)
                {
                    String phoneNumber = contact.get("number").toString();
                    // Any extension suffix is cut off before dialing, so "802 555 0100 ext. 4"
                    // becomes "802 555 0100".
                    final int extensionIndex = phoneNumber.indexOf(" ext.");
                    if (extensionIndex >= 0)
                        phoneNumber = phoneNumber.substring(0, extensionIndex);

                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
        }
    }
}
