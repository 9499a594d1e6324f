// Stand-in for androidx.appcompat.app.AlertController.AlertParams: what an alert builder has been given.
package g;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class h_2 {
    public final Context context;
    public int iconId;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence[] items;
    public ListAdapter adapter;
    /** Hears which item was tapped. */
    public DialogInterface.OnClickListener onClickListener;
    public CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
    public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener, neutralButtonListener;

    public h_2(Context context) {
        this.context = context;
    }

    /** Sets the dialog up from these parameters. */
    void apply(m_2 dialog) {
        if (title != null) dialog.setTitle(title);
        if (iconId != 0) dialog.setIcon(iconId);
        if (message != null) dialog.setMessage(message);
        if (positiveButtonText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
        if (negativeButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
        if (neutralButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener);
        if (items != null || adapter != null) {
            ListView list = new ListView(context);
            list.setAdapter(adapter != null ? adapter : new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener((parent, row, position, id) -> {
                if (onClickListener != null) onClickListener.onClick(dialog, position);
                dialog.dismiss();
            });
            dialog.f.listView = list;
            dialog.setView(list);
        } else if (view != null) {
            dialog.setView(view);
        }
    }
}
