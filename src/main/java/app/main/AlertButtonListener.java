/*
 * Carries out the follow-up for a dialog button: it records version-check or rating choices, opens
 * the store listing, starts an emergency location request, or switches the season. Each instance
 * is fixed to one action code, so a dialog needs a separate listener for each button that acts
 * differently. A code with no matching case does nothing.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welriria.app.TappedApp;

import java.util.Date;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;

/**
 * Handles a dialog button by the action code given at construction; the button index is ignored.
 */
public final class AlertButtonListener implements DialogInterface.OnClickListener
{
    /**
     * The code that chooses the branch in onClick.
     */
    public final int action;

    public final BaseActivity activity;

    public AlertButtonListener(final BaseActivity activity, final int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (action)
        {
            // Stores the day only, so later checks compare whole days.
            case 1: // remember when the version was checked
            {
                AppPrefs.putDate("versionCheckDate", AppUtils.dateOnly(new Date()));
                break;
            }
            case 2: // open the store page
            {
                // Cases 2 and 12 build the same store intent; case 12 also saves a timestamp
                // afterwards.
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + TappedApp.packageName));
                // Pins the intent to the Play Store app instead of offering a browser.
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
                break;
            }
            // Saves a lasting flag that the user turned down the rating request.
            case 10:
            {
                AppPrefs.putBoolean("declinedToRate", true);
                break;
            }
            case 12: // open the store page and remember the review date
            {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + TappedApp.packageName));
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);

                // Unlike action 1, this stores the full date and time.
                AppPrefs.putDate("lastReviewedDate", new Date());
                break;
            }
            case 3:
            {
                // Action codes map to different mode numbers (3→4, 5→3, 4→2), and the mode is set
                // before the location request that is handed the activity.
                activity.emergencyMode = 4;
                // Passing true and the activity ties the location result back to the activity
                // whose emergencyMode was just set.
                GpsTracker.getInstance().requestLocation(true, activity);
                break;
            }
            case 5:
            {
                activity.emergencyMode = 3;
                GpsTracker.getInstance().requestLocation(true, activity);
                break;
            }
            case 4:
            {
                activity.emergencyMode = 2;
                GpsTracker.getInstance().requestLocation(true, activity);
                break;
            }
            case 0: // toggle the season and reload
            {
                // The current season is read from the resort and flipped. For example, a resort in
                // summer is stored as "0".
                final boolean summer = !TappedApp.resort.summer;
                // The preference is kept as the string "1" or "0", so it is written as a string
                // and read back through getBooleanFromString.
                AppPrefs.prefs.edit().putString("pref_season", Integer.toString(summer ? 1 : 0)).apply();
                // The season applied is the one read back from preferences, not the local value,
                // so the stored form is what takes effect.
                TappedApp.resort.applySeason(AppPrefs.getBooleanFromString("pref_season"));
                // State is cleared before recreate so the rebuilt activity does not show data from
                // the previous season.
                TappedApp.clearAllState();
                activity.recreate();
                break;
            }
        }
    }
}
