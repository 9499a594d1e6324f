/*
 * Closes a ChoiceDialog from one of its buttons. The button with which 0 also sets completed to
 * true, and any other value only dismisses.
 */
package com.welriria.apis;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int which;
    public final ChoiceDialog dialog;

    public DialogButtonClickListener(ChoiceDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.which) {
            case 0:
                // completed is set before dismiss, so it already holds when the dialog closes.
                dialog.completed = true;
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

}
