// Stand-in for Sceneform's ModelRenderable.Builder: a() reads the model from d and completes the future.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class z0_2 {
    public Object a;
    public Context b;
    public Uri c;
    public Callable<InputStream> d;
    public boolean f;

    /** build() */
    public CompletableFuture<u0_2> a() {
        CompletableFuture<u0_2> future = new CompletableFuture<>();
        try (InputStream in = d.call()) {
            future.complete(new u0_2(in.readAllBytes()));
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
        return future;
    }
}
