// Stand-in for androidx.appcompat.app.ActionBar under its obfuscated name, driving the framework action bar.
package c0;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public abstract class e_2 {
    protected final ActionBar bar;

    protected e_2(ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void C(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setDisplayUseLogoEnabled(true): a logo, once set, shows instead of the icon. */
    public void D() {
        bar.setDisplayUseLogoEnabled(true);
    }

    /** setDisplayShowTitleEnabled. */
    public void E(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }

    /** setDisplayShowHomeEnabled: shows the logo or icon. */
    public void F(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    /** setHomeAsUpIndicator; 0 is the theme's indicator. */
    public void G(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    /** setHomeAsUpIndicator; null is the theme's indicator. */
    public void H(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }

    /** setHomeButtonEnabled(true). */
    public void I() {
        bar.setHomeButtonEnabled(true);
    }

    /** setIcon; 0 clears it. */
    public void J(int resId) {
        bar.setIcon(resId);
    }

    /** setLogo. */
    public void K(Drawable logo) {
        bar.setLogo(logo);
    }

    /** setTitle. */
    public void M(CharSequence title) {
        bar.setTitle(title);
    }

    /** show. */
    public void O() {
        show();
    }

    /** hide. */
    public void n() {
        hide();
    }

    /** Called before the bar is replaced; the framework bar holds nothing to release. */
    public void s() {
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
