// Stand-in for ItemTouchHelper's recover animation: moves a let-go row (e) to its place or out of the list, with animator g.
package z3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class u_2 {
    public final ValueAnimator g;
    public final i1_2 e;
    final int direction;
    /** The row's current horizontal offset. */
    float x;
    private boolean cancelled;

    u_2(x_2 helper, i1_2 holder, float from, float to, int direction) {
        this.e = holder;
        this.direction = direction;
        this.x = from;
        g = ValueAnimator.ofFloat(from, to);
        g.setDuration(250);
        g.addUpdateListener(animator -> {
            x = (float) animator.getAnimatedValue();
            helper.r.invalidate();
        });
        g.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                helper.onAnimationDone(u_2.this, cancelled);
            }
        });
        g.start();
    }
}
