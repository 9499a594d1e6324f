/*
 * Handles a dialog button press by the action code fixed at construction. Code 0 does nothing, 1
 * starts location sharing for the group in the Pushwoosh link, 2 opens that link in a web view
 * dialog titled with the app name, 3 cancels the dialog, and any other code dismisses it.
 */
package app.lifts;

import android.content.DialogInterface;
import android.net.Uri;

import com.welriria.apis.WebViewController;
import com.welriria.app.TappedApp;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int action;

    public DialogActionListener(int action) {
        this.action = action;
    }

    @Override // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                return;
            case 1:
                int groupId;
                // Any parse failure, such as a missing link or a non-numeric sharedGroup value,
                // falls back to group 0; for example "sharedGroup=7" gives 7. reset() passes 0 to
                // startSharing to stop sharing.
                try {
                    groupId = Integer.parseInt(Uri.parse(PushwooshManager.link).getQueryParameter("sharedGroup"));
                } catch (Exception unused) {
                    groupId = 0;
                }
                GpsTracker.getInstance().startSharing(groupId);
                return;
            case 2:
                WebViewController controller = WebViewController.newInstance(PushwooshManager.link, TappedApp.appName);
                TappedApp.currentActivity.showFragmentDialog(controller, "dialog");
                return;
            case 3:
                dialog.cancel();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
