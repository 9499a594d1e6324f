// Stand-in for Sceneform's LoadHelper.fromUri: a source that opens the Uri, sending the headers over HTTP.
package com.google.ar.sceneform.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.Callable;

public class LoadHelper {
    public static Callable<InputStream> fromUri(Context context, Uri uri, Map<String, String> headers) {
        return () -> {
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) {
                return new FileInputStream(uri.getPath());
            }
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return context.getContentResolver().openInputStream(uri);
            }
            URLConnection connection = new URL(uri.toString()).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            return connection.getInputStream();
        };
    }
}
