// Stand-in for androidx.appcompat.app.AlertDialog, on the framework AlertDialog: the dialog that every alert builder creates.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    public final AlertController alertController = new AlertController();

    /**
     * The theme id goes straight to the framework; androidx first resolves it, so that 0 becomes
     * the theme's alert dialog theme.
     */
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertController.mButtonPositive = getButton(BUTTON_POSITIVE);
    }

    public static class Builder {
        public final AlertController.AlertParams P;
        private final int theme;

        public Builder(Context context, int theme) {
            P = new AlertController.AlertParams(context);
            this.theme = theme;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Unlike androidx, create copies no cancelable flag or cancel, dismiss and key listeners,
         * so the dialog keeps the framework defaults.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext, theme);
            P.apply(dialog);
            return dialog;
        }
    }
}
