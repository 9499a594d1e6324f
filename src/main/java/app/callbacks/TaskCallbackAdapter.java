/*
 * Adapts one object to several callback interfaces at once: each interface method casts the shared
 * `target` to the type that callback expects and acts on it, so an instance only works for the
 * callbacks that match its target's type. `kind` is fixed at construction. In `perform` it is the
 * requested side sheet state, in `process` and `then` it picks a branch, and in `invoke` it is
 * passed on to each listener. `apply` and `onSuccess` never read it.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.media3.common.util.ListenerSet;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.TopicsSubscriber;
import com.pushwoosh.DeepLinkActivity;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.k0.j_2;
import com.pushwoosh.repository.RegistrationPrefs;

import java.io.IOException;
import java.lang.ref.Reference;
import java.util.concurrent.CountDownLatch;

import o1.ReceiverListener;
import o1.TrailBroadcastReceiver;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import com.google.firebase.messaging.GmsRpc;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.google.firebase.sessions.SessionEvents;

// Shared callback whose behaviour is selected by kind.
public final class TaskCallbackAdapter implements Continuation, OnSuccessListener, Transformer, Callback, ListenerSet.Event, AccessibilityViewCommand {
    /**
     * Set once by the constructor; its meaning depends on which callback method runs, and a value
     * outside the branches of `process` or `then` falls to their default branch.
     */
    public final int kind;
    /**
     * Cast by each callback to the type it needs; a target of the wrong type makes that callback
     * throw ClassCastException at the cast.
     */
    public final Object target;

    public TaskCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Encodes the session event with SESSION_EVENT_ENCODER, logs the encoded text at debug level
     * and returns it as bytes. `kind` plays no part here.
     */
    @Override
    public Object apply(Object t) {
        Object target = this.target;
        EventGDTLogger eventGDTLogger = ((EventGDTLogger) target);
        final SessionEvent sessionEvent = (SessionEvent) t;
        // Calling getClass() on a null logger throws NullPointerException before any encoding work
        // starts.
        eventGDTLogger.getClass();
        String encodedEvent = SessionEvents.SESSION_EVENT_ENCODER.encode(sessionEvent);
        Intrinsics.checkNotNullExpressionValue(encodedEvent, "SessionEvents.SESSION_EVENT_ENCODER.encode(value)");
        String sessionEventString = "Session Event: ".concat(encodedEvent);
        Log.d("EventGDTLogger", sessionEventString);
        // UTF-8 is named explicitly, so the bytes do not depend on the device's default charset.
        byte[] bytes = encodedEvent.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    // Sets the side sheet state, deferring it while a layout is pending.
    @Override
    public boolean perform(View child) {
        int kind = this.kind;
        final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
        sideSheetBehavior.getClass();
        // The transient states are refused outright. For example, kind 1 throws
        // IllegalArgumentException("STATE_DRAGGING should not be set externally."), and kind 2
        // gives the same message with SETTLING.
        if (kind == 1 || kind == 2) {
            String illegalState = "STATE_";
            if (1 == kind) {
                illegalState += "DRAGGING";
            } else {
                illegalState += "SETTLING";
            }
            illegalState += " should not be set externally.";
            throw new IllegalArgumentException(illegalState);
        }
        // With no sheet view yet, the state is applied straight away through setStateInternal(kind).
        Reference sheetViewRef = sideSheetBehavior.viewRef;
        if (sheetViewRef != null && sheetViewRef.get() != null) {
            final View sheetView = (View) sideSheetBehavior.viewRef.get();
            Runnable runnable = new SideSheetBehavior.StateRunnable(sideSheetBehavior, kind, 2);
            ViewParent parent = sheetView.getParent();
            // The runnable is posted only when the parent has a layout pending and the sheet view
            // is attached, so it runs from the view's queue after the current work. In every other
            // case it runs at once on the calling thread.
            if (parent != null && parent.isLayoutRequested()) {
                if (ViewCompat.isAttachedToWindow(sheetView)) {
                    sheetView.post(runnable);
                    return true;
                }
            }
            runnable.run();
        } else {
            sideSheetBehavior.setStateInternal(kind);
        }
        // Every path that does not throw reports the command as handled.
        return true;
    }

    /**
     * Called once per registered listener, handing each the same receiver and this adapter's
     * `kind`.
     */
    @Override
    public void invoke(Object value) {
        int kind = this.kind;
        TrailBroadcastReceiver receiver = (TrailBroadcastReceiver) target;
        ReceiverListener listener = (ReceiverListener) value;

        listener.onReceiverChanged(receiver, kind);
    }

    @Override
    public void onSuccess(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) target;
        TopicsSubscriber task = (TopicsSubscriber) result;
        // Returns early unless auto-init is enabled and the topic store still has an operation
        // queued. Either failing condition skips the sync.
        if (!messaging.autoInit.isEnabled() || task.store.getNextTopicOperation() == null) {
            return;
        }
        // The flag is read under the task's lock. syncWithDelaySecondsInternal(0L) is called
        // after the lock is released.
        synchronized (task) {
            if (task.syncScheduledOrRunning) {
                return;
            }
        }
        // A delay of 0 seconds asks for the sync to start without waiting.
        task.syncWithDelaySecondsInternal(0L);
    }

    // com.pushwoosh.function.Callback
    @Override
    public void process(Result result) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 4:
                DeepLinkActivity.b((Context) target, result);
                break;
            case 5:
                j_2.c((j_2) target, result);
                break;
            default:
                j_2.b((RegistrationPrefs) target, result);
                break;
        }
    }

    @Override
    public Object then(Task token) throws IOException {
        switch (kind) {
            case 0: {
                // target: CountDownLatch
                CountDownLatch countDownLatch = (CountDownLatch) target;
                countDownLatch.countDown();
                return null;
            }
            default: {
                // target: GmsRpc
                ((GmsRpc) target).getClass();
                Task<Bundle> task = (Task<Bundle>) token;

                // If the task failed with an IOException, getResult(IOException.class) rethrows
                // that exception directly instead of wrapping it.
                Bundle bundle = task.getResult(IOException.class);
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }

                String cachedToken = bundle.getString("registration_id");
                if (cachedToken != null) {
                    return cachedToken;
                }

                String unregistered = bundle.getString("unregistered");
                if (unregistered != null) {
                    return unregistered;
                }

                String error = bundle.getString("error");
                // An error of "RST" becomes INSTANCE_ID_RESET. Any other non-null error string
                // becomes the exception message as it is.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }

                if (error != null) {
                    throw new IOException(error);
                }

                // A bundle holding none of the three keys is logged together with a fresh
                // Throwable, so the log records the calling stack, and then it is reported as
                // SERVICE_NOT_AVAILABLE.
                final Throwable throw_ = new Throwable();
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, throw_);
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
    }
}
