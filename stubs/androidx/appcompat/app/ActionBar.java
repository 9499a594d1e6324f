// Stand-in for androidx.appcompat.app.ActionBar, driving the framework action bar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

/**
 * Unlike the androidx class, whose methods are mostly abstract, every call here goes straight to
 * the framework action bar held in bar.
 */
public abstract class ActionBar {
    protected final android.app.ActionBar bar;

    protected ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** A logo, once set, shows instead of the icon. */
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }

    /** Shows the logo or icon. */
    public void setDisplayShowHomeEnabled(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    /** 0 is the theme's indicator. */
    public void setHomeAsUpIndicator(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    /** null is the theme's indicator. */
    public void setHomeAsUpIndicator(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** 0 clears it. */
    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    public void setLogo(Drawable logo) {
        bar.setLogo(logo);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    /** Called before the bar is replaced; the framework bar holds nothing to release. */
    public void onDestroy() {
    }

    public boolean isShowing() {
        return bar.isShowing();
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }
}
