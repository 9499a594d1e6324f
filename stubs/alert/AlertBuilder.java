// Stand-in for androidx.appcompat.app.AlertDialog.Builder under another name (see g.l_2).
package alert;

import android.content.Context;

public class AlertBuilder extends g.l_2 {
    public final BuilderParams params;

    public AlertBuilder(Context context, int theme) {
        this(new BuilderParams(context), theme);
    }

    private AlertBuilder(BuilderParams params, int theme) {
        super(params, theme);
        this.params = params;
    }

    @Override
    public AlertBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public PopupDialog create() {
        return (PopupDialog) super.create();
    }

    @Override
    protected g.m_2 newDialog(Context context, int theme) {
        return new PopupDialog(context, theme);
    }
}
