/*
 * ViewPager2 calls onPageSelected with the zero-based position of the newly selected page, which
 * is passed straight to the dialog.
 */
package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.welriria.apis.ChoiceDialog;

/** Moves the page indicators of a ChoiceDialog to the page shown. */
public final class OnboardingPageCallback extends ViewPager2.OnPageChangeCallback {
    public final ChoiceDialog dialog;

    public OnboardingPageCallback(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPageSelected(int position) {
        dialog.updateIndicators(position);
    }
}
