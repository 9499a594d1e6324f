// Stand-in for androidx.appcompat.app.AlertDialog.Builder under its obfuscated name: the one alert builder.
package g;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class l_2 {
    public final h_2 a;
    private final int theme;

    public l_2(Context context, int theme) {
        this(new h_2(context), theme);
    }

    protected l_2(h_2 params, int theme) {
        a = params;
        this.theme = theme;
    }

    public l_2 setTitle(CharSequence title) {
        a.title = title;
        return this;
    }

    public l_2 setIcon(int iconId) {
        a.c = iconId;
        return this;
    }

    public l_2 setMessage(CharSequence message) {
        a.g = message;
        return this;
    }

    public l_2 setView(View view) {
        a.view = view;
        return this;
    }

    public l_2 setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        a.positiveButtonText = text;
        a.positiveButtonListener = listener;
        return this;
    }

    public l_2 setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        a.negativeButtonText = text;
        a.negativeButtonListener = listener;
        return this;
    }

    public l_2 setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        a.neutralButtonText = text;
        a.neutralButtonListener = listener;
        return this;
    }

    /** setPositiveButton. */
    public l_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /** setNegativeButton. */
    public l_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public m_2 create() {
        m_2 dialog = newDialog(a.a, theme);
        a.apply(dialog);
        return dialog;
    }

    protected m_2 newDialog(Context context, int theme) {
        return new m_2(context, theme);
    }
}
