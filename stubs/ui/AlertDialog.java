// Stand-in for androidx.appcompat.app.AlertDialog under another name (see g.m_2).
package ui;

import android.content.Context;

public class AlertDialog extends g.m_2 {
    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }
}
