// Stand-in for androidx.browser's CustomTabsIntent.Builder: a is the VIEW intent, b the colours, d the share
// state, e whether instant apps may open the link; a() builds the intent.
package o;

import android.content.Intent;
import android.os.Bundle;

public class d_2 {
    public final Intent a = new Intent(Intent.ACTION_VIEW);
    public final v_2 b = new v_2();
    public int d;
    public boolean e = true;

    public CustomTabsIntent a() {
        Bundle session = new Bundle();
        session.putBinder("android.support.customtabs.extra.SESSION", null);
        a.putExtras(session);
        if (b.b != null) {
            a.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", (int) b.b);
        }
        if (b.c != null) {
            a.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", (int) b.c);
        }
        a.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", d);
        a.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", e);
        return new CustomTabsIntent(a);
    }
}
