// Stand-in for androidx.appcompat.app.AlertController.AlertParams under another name (see g.h_2).
package alert;

import android.content.Context;

public class BuilderParams extends g.h_2 {
    public BuilderParams(Context context) {
        super(context);
    }
}
