/*
 * Wraps a prebuilt AlertDialog in a DialogFragment, with the dialog assigned to the public field
 * before showing. onCreate dismisses the fragment when no dialog was set, and onCreateDialog gives
 * the dialog a transparent window background.
 */
package app.main;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welriria.app.TappedApp;

public class AlertDialogFragment extends DialogFragment
{
    public AlertDialog dialog;

    public AlertDialogFragment()
    {
    }

    @Override
    public final void onCreate(final Bundle bundle)
    {
        super.onCreate(null);

        if (dialog == null)
        {
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        dialog.getWindow().setBackgroundDrawable(TappedApp.transparentDrawable);
        return dialog;
    }
}
