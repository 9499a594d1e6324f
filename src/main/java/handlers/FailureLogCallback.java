/*
 * One object serves both interfaces; the method called, not kind, decides what happens.
 */
package handlers;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The app's own small callbacks. Kind 7: the in-app update check failed, which is only logged.
 * Kind 8: the result callback that TabViewController registers; the launcher is never kept, so no
 * result arrives.
 */
public final class FailureLogCallback implements OnFailureListener, ActivityResultCallback<Object> {
    public final int kind;

    public FailureLogCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Only the exception's message is logged, at error level under the tag RTBaseActivity,
        // with no stack trace.
        Log.e("RTBaseActivity", "Update check failed: " + exception.getMessage());
    }

    @Override
    public final void onActivityResult(Object result) {
    }
}
