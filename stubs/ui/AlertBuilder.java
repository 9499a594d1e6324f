// Stand-in for androidx.appcompat.app.AlertDialog.Builder under another name (see g.l_2).
package ui;

import android.content.Context;
import android.view.View;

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

    @Override
    public AlertBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public AlertDialog create() {
        return (AlertDialog) super.create();
    }

    @Override
    protected g.m_2 newDialog(Context context, int theme) {
        return new AlertDialog(context, theme);
    }
}
