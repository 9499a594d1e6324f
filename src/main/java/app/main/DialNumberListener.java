package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welriria.app.TappedApp;

import app.lifts.GpsTracker;
import data.Dictionary;

/**
 * Handles a contact dialog button; contact must hold the keys its action reads ("number" or
 * "googleURL").
 */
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
        final BaseActivity parent = activity;
        final Dictionary contact = this.contact;

        switch (action)
        {
            case 0:
            {
                parent.emergencyMode = 1;
                // The location request happens on tablets too; only the dial step is skipped
                // there.
                GpsTracker.getInstance().requestLocation(false, parent);
                if (!TappedApp.isTablet)
                {
                    // ACTION_DIAL only fills in the dialer and does not place the call; this path
                    // uses the number as stored, extension included.
                    parent.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + contact.getString("number"))));
                    parent.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case 1: // open in the Play Store
            {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(contact.getString("googleURL")));
                intent.setPackage("com.android.vending");
                parent.startActivity(intent);
                break;
            }
            default: // Call
            {
                if (!TappedApp.isTablet)
                {
                    String phoneNumber = contact.get("number").toString();
                    // Drops an extension suffix so the dialer gets a plain number, e.g. "555-0100
                    // ext. 12" becomes "555-0100".
                    final int i = phoneNumber.indexOf(" ext.");
                    if (i >= 0)
                        phoneNumber = phoneNumber.substring(0, i);

                    parent.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)));
                    parent.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
        }
    }
}
