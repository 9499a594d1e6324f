// Stand-in for androidx.appcompat.app.AlertDialog under its obfuscated name: the dialog that every alert builder creates.
package g;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

public class m_2 extends AlertDialog {
    public final AlertController f = new AlertController();

    public m_2(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f.k = getButton(BUTTON_POSITIVE);
    }
}
