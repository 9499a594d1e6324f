// Stand-in for Play services' Continuation (only library code copied into the app implements it).
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
