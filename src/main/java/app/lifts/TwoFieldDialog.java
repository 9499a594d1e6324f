/*
 * Gates a dialog's positive button on two text fields. When the dialog is shown, the button is
 * disabled and one watcher is attached to both fields. The watcher holds this object and the
 * button.
 */
package app.lifts;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welriria.apis.TextFieldWatcher;

/** When the dialog shows, its positive button stays disabled until both fields hold text. */
public final class TwoFieldDialog implements DialogInterface.OnShowListener {
    public final TextView firstField;
    public final TextView secondField;

    public TwoFieldDialog(TextView firstField, TextView secondField) {
        this.firstField = firstField;
        this.secondField = secondField;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The button is read through the controller field, so the dialog passed in must be an
        // AlertDialog or the cast throws.
        Button button = ((AlertDialog) dialog).alertController.mButtonPositive;
        AppUtils.setButtonEnabled(button, false);
        // One watcher is shared by both fields, so editing either one leads to the same check
        // against both fields.
        TextFieldWatcher watcher = new TextFieldWatcher(this, button, 4);
        firstField.addTextChangedListener(watcher);
        secondField.addTextChangedListener(watcher);
    }
}
