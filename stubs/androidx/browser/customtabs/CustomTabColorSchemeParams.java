// Stand-in for androidx.browser.customtabs.CustomTabColorSchemeParams.Builder: the toolbar colours (null when unset).
package androidx.browser.customtabs;

public final class CustomTabColorSchemeParams {
    public static class Builder {
        public Integer mToolbarColor;
        public Integer mSecondaryToolbarColor;
    }
}
