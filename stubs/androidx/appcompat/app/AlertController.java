// Stand-in for androidx.appcompat.app.AlertController: the views of an alert dialog that the app reaches.
package androidx.appcompat.app;

import android.widget.Button;
import android.widget.ListView;

public final class AlertController {
    /** The positive button, once the dialog is created. */
    public Button k;
    /** The list of items, when the dialog shows one. */
    public ListView listView;
}
