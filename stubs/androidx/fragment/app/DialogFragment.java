// Stand-in for androidx.fragment.app.DialogFragment: a fragment shown in its own Dialog when it has no container.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private int theme;
    private boolean cancelable = true;
    private boolean showsDialog = true;
    private int backStackId = -1;
    private boolean dismissed;
    private boolean viewDestroyed;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme());
    }

    public int getTheme() {
        return theme;
    }

    /** The app only asks for the normal style, so only the theme is kept. */
    public void setStyle(int style, int theme) {
        if (theme != 0) this.theme = theme;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean getShowsDialog() {
        return showsDialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        dismissed = false;
        transaction.add(this, tag);
        backStackId = transaction.commit();
        return backStackId;
    }

    public void dismiss() {
        dismiss(false, false);
    }

    public void dismissAllowingStateLoss() {
        dismiss(true, false);
    }

    private void dismiss(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            // the listener is gone, so onDismiss is called here, as androidx does
            if (!fromOnDismiss) onDismiss(dialog);
        }
        viewDestroyed = true;
        if (backStackId >= 0) {
            manager.enqueueAction(new FragmentManager.PopBackStackState(manager, null, backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE), allowStateLoss);
            backStackId = -1;
        } else {
            BackStackRecord transaction = new BackStackRecord(manager);
            transaction.remove(this);
            transaction.commitInternal(allowStateLoss);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) dismiss(true, true);
    }

    @Override
    void createView() {
        showsDialog = containerId == 0;
        if (!showsDialog) {
            super.createView();
            return;
        }
        viewDestroyed = false;
        dialog = onCreateDialog(null);
        view = onCreateView(dialog.getLayoutInflater(), null, null);
        if (view != null) dialog.setContentView(view);
        dialog.setOwnerActivity(host);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        onViewStateRestored(null);
    }

    @Override
    void started() {
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    void stopped() {
        if (dialog != null) dialog.hide();
    }

    @Override
    void destroyView() {
        if (dialog == null) {
            super.destroyView();
            return;
        }
        viewDestroyed = true;
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        if (!dismissed) onDismiss(dialog);
        dialog = null;
        view = null;
    }
}
