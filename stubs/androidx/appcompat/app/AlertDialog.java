// Stand-in for androidx.appcompat.app.AlertDialog, on the framework AlertDialog; g.l_2 builds it.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends g.l_2 {
        public Builder(Context context, int theme) {
            super(context, theme);
        }
    }
}
