// Stand-in for androidx.appcompat.app.AlertDialog under another name (see g.m_2).
package alert;

import android.content.Context;

import androidx.appcompat.app.AlertController;

public class PopupDialog extends g.m_2 {
    public final AlertController alertController = f;

    public PopupDialog(Context context, int theme) {
        super(context, theme);
    }
}
