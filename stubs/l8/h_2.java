// Stand-in for Play Core's in-app update service, an app store that is not rebuilt here: the store has no newer
// build than the installed one, so every request answers that no update is available.
package l8;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import m8.k_2;
import m8.r_2;

public final class h_2 {
    public static final k_2 e = new k_2("AppUpdateService");

    /** The connection to the store's service. */
    public final r_2 a = new r_2();

    public void requestUpdateInfo(String packageName, TaskCompletionSource source) {
        // Always answers no update, where Play Core asks the Play Store.
        source.setResult(new AppUpdateInfo(AppUpdateInfo.UPDATE_NOT_AVAILABLE));
    }
}
