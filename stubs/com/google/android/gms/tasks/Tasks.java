// Stand-in for Play services' Tasks: tasks that are already complete.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        Task<TResult> task = new Task<>();
        task.complete(null, exception);
        return task;
    }
}
