// Stand-in for Sceneform's ModelRenderable: holds the model's bytes as loaded from its source; draws nothing.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    public final byte[] data;

    public ModelRenderable(byte[] data) {
        this.data = data;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Reads the model from inputStreamCreator in build() and completes the future. */
    public static class Builder {
        public Object registryId;
        public Context context;
        public Uri sourceUri;
        public Callable<InputStream> inputStreamCreator;
        public boolean f;

        /**
         * Reads the stream on the calling thread, so the future is done on return; Sceneform loads
         * and parses models in the background.
         */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            try (InputStream in = inputStreamCreator.call()) {
                future.complete(new ModelRenderable(in.readAllBytes()));
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
