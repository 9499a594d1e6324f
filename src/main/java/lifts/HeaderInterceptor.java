/*
 * Rebuilds each request with a User-Agent of the form appName/versionName (Android release),
 * formatted anew per call so current values are used.
 */
package lifts;

import android.os.Build;

import com.welriria.app.TappedApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives every request of the shared client the app's User-Agent: its name, version and Android
 * release.
 */
public final class HeaderInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String agent = String.format("%s/%s (Android %s)", TappedApp.appName, TappedApp.versionName, Build.VERSION.RELEASE);
        // header replaces any User-Agent the request already carried.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build());
    }
}
