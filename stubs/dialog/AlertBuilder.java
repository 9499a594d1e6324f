// Stand-in for androidx.appcompat.app.AlertDialog.Builder under another name (see g.l_2).
package dialog;

import android.content.Context;

public class AlertBuilder extends g.l_2 {
    public final AlertParams params;

    public AlertBuilder(Context context, int theme) {
        this(new AlertParams(context), theme);
    }

    private AlertBuilder(AlertParams params, int theme) {
        super(params, theme);
        this.params = params;
    }

    @Override
    public AlertBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }
}
