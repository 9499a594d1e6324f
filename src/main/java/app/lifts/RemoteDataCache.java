/*
 * Caches text responses per URL, and all callers of the same URL share one load. Each entry is a
 * HashMap holding the url, last update time, cached data, pending callbacks under "delegates", the
 * current connection and an error marker. requestData answers from the cache, or it queues the
 * callback and starts an HTTP call through the static client, or a background fetch for ftp URLs.
 * The client must be set before any request.
 */
package app.lifts;

import android.os.Handler;
import android.os.Looper;

import loading.ImageLoadCallback;
import data.Dictionary;
import data.NumberValue;
import tasks.FetchTask;
import callbacks.CallbackTask;
import http.HttpClient;
import okhttp3.Callback;
import listeners.ResponseListener;
import dispatch.Dispatcher;
import calls.AsyncCall;
import calls.RealCall;
import okhttp3.Request;
import okhttp3.internal.platform.Platform;

import app.main.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class RemoteDataCache {
   public static HttpClient client;
   public static final Pattern URL_SPLIT_PATTERN;
   public ArrayList entries;

   static {
      Pattern.compile("^\\s+");
      // Matches a single no-break space or newline character.
      URL_SPLIT_PATTERN = Pattern.compile("[\u00a0\n]");
      Pattern.compile("& ");
   }

   /**
    * On failure every waiting callback gets onError. In every case the callback list is emptied
    * and the connection and error markers are removed, so the next requestData call starts a fresh
    * load.
    */
   public static void finishLoad(RemoteDataCache task, HashMap map, boolean success) {
      ArrayList delegates = (ArrayList)map.get("delegates");
      if (!success) {
         map.put("loadError", 1);
         for (ResponseListener callback : (ArrayList<ResponseListener>)delegates) {
            map.get("url").toString();
            callback.onError();
         }
      }

      delegates.clear();
      map.remove("connection");
      map.remove("loadError");
   }

   /**
    * Queues the request on the client's dispatcher without blocking and returns the call; the
    * listener is invoked from a dispatcher thread when the call finishes.
    */
   public static RealCall executeRequest(Request apiRequest, Callback listener) {
      HttpClient client = RemoteDataCache.client;
      client.getClass();

      RealCall call = new RealCall(client, apiRequest, false);
      if (!call.executed.compareAndSet(false, true)) {
         throw new IllegalStateException("Already Executed".toString());
      }
      call.callStackTrace = Platform.get().getStackTraceForCloseable("response.body().close()");
      call.eventListener.getClass();
      AsyncCall asyncCall = new AsyncCall(call, listener);
      Dispatcher dispatcher = call.client.dispatcher;
      dispatcher.getClass();
      synchronized (dispatcher) {
         dispatcher.readyAsyncCalls.add(asyncCall);
         if (!call.canceled) {
            // Calls to the same host share one per-host counter
            AsyncCall existingCall = dispatcher.findExistingCallWithHost(call.originalRequest.url().host());
            if (existingCall != null) {
               asyncCall.callsPerHost = existingCall.callsPerHost;
            }
         }
      }
      dispatcher.promoteAndExecute();
      return call;
   }

   public static long getRefreshInterval(Dictionary stash, long defaultValue) {
      NumberValue pollValue = (NumberValue)stash.get("defaultRefresh");
      // defaultRefresh is in seconds: 30 gives 30000 ms; without it the default is returned
      // unchanged.
      return pollValue != null ? 1000L * pollValue.longValue : defaultValue;
   }

   /**
    * Linear search by exact URL; an unknown URL gets a new entry added to the list, so repeat
    * lookups return the same map.
    */
   public final HashMap findEntry(String url) {
      for (HashMap entry : (ArrayList<HashMap>)this.entries) {
         if (((String)entry.get("url")).equals(url)) {
            return entry;
         }
      }

      HashMap entry = new HashMap();
      entry.put("lastUpdate", new Date(0L));
      entry.put("url", url);
      entry.put("delegates", new ArrayList());
      this.entries.add(entry);
      return entry;
   }

   public final void requestData(ResponseListener callback, String url, Dictionary extraHeaders, Long timeout) {
      HashMap<String, Object> entry = this.findEntry(url);
      if (entry.get("data") != null) {
         long now = System.currentTimeMillis();
         long lastUpdate = ((Date)entry.get("lastUpdate")).getTime();
         // Data is served while fresh or while a connection is held; with lastUpdate 1000 and
         // timeout 5000 it is fresh until now reaches 6000. timeout is unboxed, so it must be
         // non-null once data exists.
         if (now < timeout + lastUpdate || entry.get("connection") != null) {
            callback.onResponse((String)entry.get("data"), url);
            return;
         }
      }

      if (entry.get("loadError") != null) {
         callback.onError();
      } else {
         ((ArrayList)entry.get("delegates")).add(callback);
         if (entry.get("connection") == null) {
            // Old data is dropped when a load starts, so requests arriving during the load are
            // queued rather than served.
            entry.remove("data");
            String scheme = entry.get("url").toString();
            if (scheme.startsWith("ftp:")) {
               // ftp URLs are loaded on a background thread instead of the HTTP client
               ExecutorService executor = Executors.newSingleThreadExecutor();
               Handler handler = new Handler(Looper.getMainLooper());
               String[] resultHolder = new String[1];
               executor.execute(new FetchTask(entry, resultHolder, handler, 13));
               // Its thread ends once the task has run.
               executor.shutdown();
               // Storing the executor as the connection keeps further requests for this URL queued
               // instead of starting a second fetch.
               entry.put("connection", executor);
            } else {
               RealCall call;

               try {
                  Request.Builder builder = new Request.Builder();
                  builder.url((String)entry.get("url"));
                  if (extraHeaders != null) {
                     for (String key : extraHeaders.keys()) {
                        builder.addHeader(key, extraHeaders.getString(key));
                     }
                  }

                  Request req = builder.build();
                  ResponseCallback listener = new ResponseCallback(2, this, entry);
                  call = executeRequest(req, new CallbackTask(this, listener, req, 0));
               } catch (Exception e) {
                  e.printStackTrace();
                  call = null;
                  // A request that cannot be made fails its waiting callbacks at once.
                  finishLoad(this, entry, false);
               }

               // After a failure the stored connection is null, so the next request tries again.
               entry.put("connection", call);
            }
         }
      }
   }

   /**
    * Works like fetch, except CallbackTask gets kind 1 and an OutOfMemoryError while building or
    * queuing is also caught and logged.
    */
   public final void fetchAndNotifyOnError(String url, ImageLoadCallback callback) {
      try {
         Request.Builder builder = new Request.Builder();
         builder.url(url);
         Request req = builder.build();
         executeRequest(req, new CallbackTask(this, callback, req, 1));
      } catch (OutOfMemoryError | Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Starts an uncached request whose result goes straight to the callback through CallbackTask
    * kind 0; errors while building or queuing are only logged.
    */
   public final void fetch(String url, ImageLoadCallback callback) {
      try {
         Request.Builder builder = new Request.Builder();
         builder.url(url);
         Request req = builder.build();
         executeRequest(req, new CallbackTask(this, callback, req, 0));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
