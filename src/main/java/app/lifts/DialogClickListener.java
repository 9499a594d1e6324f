package app.lifts;

import android.content.DialogInterface;

import com.welriria.app.TappedApp;

/**
 * A button of TappedApp.showConfirmAlert: kind 0 is the left button and 1 the right. The alert is
 * dismissed and the button's action, when it has one, is broadcast.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final String reason;
    public final String action;

    public DialogClickListener(int kind, String reason, String action) {
        this.kind = kind;
        this.reason = reason;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null)
            TappedApp.broadcastAction(action);
    }
}
