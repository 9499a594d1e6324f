// Stand-in for androidx.appcompat.app.AlertController.AlertParams: what an alert builder has been given.
package g;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class h_2 {
    /** The context. */
    public final Context a;
    /** The icon's resource id. */
    public int c;
    public CharSequence title;
    /** The message. */
    public CharSequence g;
    public View view;
    /** The list items. */
    public CharSequence[] o;
    public ListAdapter adapter;
    /** Hears which item was tapped. */
    public DialogInterface.OnClickListener q;
    public CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
    public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener, neutralButtonListener;

    public h_2(Context context) {
        a = context;
    }

    /** Sets the dialog up from these parameters. */
    void apply(m_2 dialog) {
        if (title != null) dialog.setTitle(title);
        if (c != 0) dialog.setIcon(c);
        if (g != null) dialog.setMessage(g);
        if (positiveButtonText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
        if (negativeButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
        if (neutralButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener);
        if (o != null || adapter != null) {
            ListView list = new ListView(a);
            list.setAdapter(adapter != null ? adapter : new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, o));
            list.setOnItemClickListener((parent, row, position, id) -> {
                if (q != null) q.onClick(dialog, position);
                dialog.dismiss();
            });
            dialog.f.listView = list;
            dialog.setView(list);
        } else if (view != null) {
            dialog.setView(view);
        }
    }
}
