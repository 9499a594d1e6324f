// Stand-in for CustomTabsClient's getPackageName.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsClient {
    /** The default browser, then the given packages; the first with a Custom Tabs service, or null. */
    public static String getPackageName(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        List<String> candidates = new ArrayList<>(packages);
        ResolveInfo browser = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0);
        if (browser != null && browser.activityInfo != null) {
            candidates.add(0, browser.activityInfo.packageName);
        }
        for (String candidate : candidates) {
            Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(candidate);
            if (pm.resolveService(service, 0) != null) {
                return candidate;
            }
        }
        return null;
    }
}
