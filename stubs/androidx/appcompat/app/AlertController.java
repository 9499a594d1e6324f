// Stand-in for androidx.appcompat.app.AlertController: the views of an alert dialog that the app reaches.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class AlertController {
    /** The positive button, once the dialog is created. */
    public Button mButtonPositive;
    /** The list of items, when the dialog shows one. */
    public ListView mListView;

    /** What an alert builder has been given. */
    public static class AlertParams {
        public final Context mContext;
        /** The icon's resource id. */
        public int mIconId;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public View mView;
        /** The list items. */
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        /** Hears which item was tapped. */
        public DialogInterface.OnClickListener mOnClickListener;
        public CharSequence mPositiveButtonText, mNegativeButtonText, mNeutralButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener, mNeutralButtonListener;

        public AlertParams(Context context) {
            mContext = context;
        }

        /** Sets the dialog up from these parameters. */
        void apply(AlertDialog dialog) {
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mIconId != 0) dialog.setIcon(mIconId);
            if (mMessage != null) dialog.setMessage(mMessage);
            if (mPositiveButtonText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            if (mNegativeButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            if (mNeutralButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            // Here the list fills the dialog's view slot, so a custom view given with items is
            // dropped; the androidx controller puts the list in its own layout and still shows the
            // custom view.
            if (mItems != null || mAdapter != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mAdapter != null ? mAdapter : new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItems));
                list.setOnItemClickListener((parent, row, position, id) -> {
                    if (mOnClickListener != null) mOnClickListener.onClick(dialog, position);
                    dialog.dismiss();
                });
                dialog.alertController.mListView = list;
                dialog.setView(list);
            } else if (mView != null) {
                dialog.setView(mView);
            }
        }
    }
}
