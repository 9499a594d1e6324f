// Stand-in for androidx.browser.customtabs.CustomTabsIntent and its Builder: launchUrl opens the URL with the intent.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CustomTabsIntent {
    public final Intent intent;

    public CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    /** mIntent is the VIEW intent, then the colours, the share state and whether instant apps may open the link. */
    public static class Builder {
        public final Intent mIntent = new Intent(Intent.ACTION_VIEW);
        public final CustomTabColorSchemeParams.Builder mDefaultColorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
        public int mShareState;
        public boolean mInstantAppsEnabled = true;

        public CustomTabsIntent build() {
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            mIntent.putExtras(session);
            if (mDefaultColorSchemeBuilder.mToolbarColor != null) {
                mIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", (int) mDefaultColorSchemeBuilder.mToolbarColor);
            }
            if (mDefaultColorSchemeBuilder.mSecondaryToolbarColor != null) {
                mIntent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", (int) mDefaultColorSchemeBuilder.mSecondaryToolbarColor);
            }
            mIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", mShareState);
            mIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", mInstantAppsEnabled);
            return new CustomTabsIntent(mIntent);
        }
    }
}
