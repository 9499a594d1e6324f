// Stand-in for Play Core's AppUpdateModule: provides the context.
package e1;

import android.content.Context;

public class ConditionsViewHolder {
    public final Context a;

    public ConditionsViewHolder(Context context) {
        this.a = context;
    }
}
