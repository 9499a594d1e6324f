// Stand-in for Play Core's AppUpdateModule under the name the app builds it by (see ConditionsViewHolder).
package e1;

import android.content.Context;

public final class n_2 extends ConditionsViewHolder {
    public n_2(Context context, int unused) {
        super(context);
    }
}
