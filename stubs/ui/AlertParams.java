// Stand-in for androidx.appcompat.app.AlertController.AlertParams under another name (see g.h_2).
package ui;

import android.content.Context;

public class AlertParams extends g.h_2 {
    public AlertParams(Context context) {
        super(context);
    }
}
