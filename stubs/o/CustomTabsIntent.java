// Stand-in for androidx.browser's CustomTabsIntent: n opens the URL with its intent.
package o;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomTabsIntent {
    public final Intent intent;

    public CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    /** launchUrl */
    public void n(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }
}
