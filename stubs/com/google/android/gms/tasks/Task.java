// Stand-in for Play services' Task: completes once; its listeners run on the main thread, after completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        if (exception != null) {
            // Wraps the exception in a plain RuntimeException, where Play services throws
            // RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    synchronized void complete(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable call : pending) {
            post(call);
        }
        pending.clear();
    }

    private synchronized Task<TResult> whenComplete(Runnable call) {
        if (complete) {
            post(call);
        } else {
            pending.add(call);
        }
        return this;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
