/*
 * Uploads a track log to Strava as a GPX multipart form and manages the OAuth token around that
 * upload. submitActivity is the entry point: with an access token still valid for more than 60
 * more seconds it uploads at once. Otherwise it parks the log in activity and either refreshes the
 * token through sendRequest or opens the authorization page. Every token or upload request goes
 * through send, which adds the bearer header except on the token endpoint and hands the reply to a
 * numbered callback. The config, token data and last post are read once, in the constructor, from
 * the resort config and the preferences.
 */
package app.lifts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.TrackPoint;
import geo.GpxPointWriter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * Posts a day's track log to Strava. The user connects through Strava's OAuth page, which
 * returns to the app's link with a code (BaseActivity exchanges it with sendRequest); the token
 * reply is kept in "stravaData". A log posted before that, or with an expired token, waits in
 * activity until a token arrives. An upload's reply is kept in "stravaLastPost" and its status is
 * polled until Strava has processed it. The app's Strava client id and secret are the Resort
 * config's "stravaConfig" (clientID, clientSecret).
 */
public final class StravaUploader {
    public static final String authorizedAction = TappedApp.packageName + ".stravaAuthorized";
    public static final String errorAction = TappedApp.packageName + ".stravaError";
    public static final String apiUrl = "https://www.strava.com/api/v3/";
    public static final String tokenUrl = "https://www.strava.com/oauth/token";
    public static StravaUploader instance;

    public Dictionary config;
    public Dictionary tokenData;
    /** A log waiting for authorization. */
    public Dictionary activity;
    /**
     * The reply to the last upload; its "id" builds the status URL in pollUploadStatus.
     */
    public Dictionary lastPost;

    /**
     * Each dictionary falls back to an empty one, so config, tokenData and lastPost are never null
     * after construction.
     */
    public StravaUploader() {
        config = TappedApp.resort.config.getDictionary("stravaConfig");
        if (config == null)
            config = new Dictionary();
        tokenData = (Dictionary) AppPrefs.getXmlDocument("stravaData");
        if (tokenData == null)
            tokenData = new Dictionary();
        lastPost = (Dictionary) AppPrefs.getXmlDocument("stravaLastPost");
        if (lastPost == null)
            lastPost = new Dictionary();
    }

    public static StravaUploader getInstance() {
        if (instance == null)
            instance = new StravaUploader();
        return instance;
    }

    /** Shows the error on the screens that listen for errorAction. */
    public static void showError(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Strava Error");
        bundle.putString("message", message);
        Intent intent = new Intent(errorAction);
        // The bundle travels under "noteTag"; pending broadcasts are flushed at once only when
        // sendBroadcast returns true.
        intent.putExtra("noteTag", (Parcelable) bundle);
        if (TappedApp.notifier.sendBroadcast(intent))
            TappedApp.notifier.executePendingBroadcasts();
    }

    /** Posts to a Strava URL; the reply goes to TaskRunnable 14 (15 on failure). */
    public void sendRequest(String body, String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        // Sent form-urlencoded; for the token refresh the body is empty and all parameters travel
        // in the query string.
        builder.method("POST", okhttp3.RequestBody.create(body, okhttp3.MediaType.parse("application/x-www-form-urlencoded")));
        send(builder, url);
    }

    /**
     * Shared by sendRequest and uploadActivity; pollUploadStatus builds its own request instead.
     */
    void send(okhttp3.Request.Builder builder, String url) {
        // The token exchange itself carries the client secret instead of a token.
        if (!url.startsWith(tokenUrl))
            builder.addHeader("Authorization", "Bearer " + tokenData.getString("access_token"));
        okhttp3.Request request = builder.build();
        RemoteDataCache.executeRequest(request, new rest.RequestCallback(14, url, this, request));
    }

    /**
     * Uploads the log now when the token is valid; otherwise keeps it, renews an expired token or
     * opens Strava to connect.
     */
    public void submitActivity(Dictionary log) {
        // Epoch seconds, the unit that expires_at is compared in.
        long now = System.currentTimeMillis() / 1000;
        // The token must outlive now by more than 60 s; for example, expires_at = now + 30 takes
        // the refresh route instead of uploading.
        if (tokenData.getString("access_token") != null && tokenData.getLong("expires_at") > now + 60) {
            uploadActivity(log);
            return;
        }
        // Kept so that the log can be uploaded once a new token arrives.
        activity = log;
        String refreshToken = tokenData.getString("refresh_token");
        if (refreshToken != null) {
            // grant_type=refresh_token asks the token endpoint for a fresh access token; because
            // the URL starts with tokenUrl, send adds no bearer header.
            sendRequest("", tokenUrl + String.format("?client_id=%s&client_secret=%s&refresh_token=%s&grant_type=refresh_token",
                    config.getString("clientID"), config.getString("clientSecret"), Uri.encode(refreshToken)));
        } else {
            // Without a refresh token the only way to get a token is the authorization page.
            openStravaApp();
        }
    }

    /** Opens Strava's authorization page (the Strava app takes it when installed). */
    public void openStravaApp() {
        // The redirect uses the app's own URL scheme, so the authorization code comes back to the
        // app.
        String redirect = TappedApp.urlScheme + "://slopeapps.example/strava";
        // scope activity:write is the permission needed to upload; approval_prompt=auto lets
        // Strava skip the consent screen when access was already approved.
        Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id", config.getString("clientID"))
                .appendQueryParameter("redirect_uri", redirect)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            TappedApp.appContext.startActivity(intent);
        } catch (Exception e) {
            showError("Unable to open Strava.");
        }
    }

    /** Uploads the log's points as a GPX file with the chosen Strava activity type. */
    public void uploadActivity(Dictionary log) {
        String name = log.getString("name");
        // Serves as both the upload file name and the external_id: "day1.plist" becomes
        // "day1.gpx", and a log without a name gives "TrackLog.gpx".
        String externalId = (name != null ? name.replace(".plist", "") : "TrackLog") + ".gpx";
        // The preference is chosen by season; its "state" picks an entry of "values" by its
        // decimal string, so state 2 reads values["2"].
        Dictionary types = (Dictionary) AppPrefs.getXmlDocument(TappedApp.resort.summer ? "stravaSummerType" : "stravaWinterType");
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", externalId, okhttp3.RequestBody.create(buildGpx(log), MediaType.get("application/gpx+xml")))
                .addFormDataPart("data_type", "gpx")
                .addFormDataPart("external_id", externalId);
        // When there is no stored type, or no entry for the state, the form carries no
        // activity_type.
        if (types != null && types.getDictionary("values") != null) {
            String type = types.getDictionary("values").getString(String.valueOf(types.getInt("state")));
            if (type != null)
                form.addFormDataPart("activity_type", type);
        }
        String url = apiUrl + "uploads";
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.method("POST", form.build());
        send(builder, url);
        TappedApp.showSpinner("");
    }

    /** Asks for the status of the last upload; the reply goes to TaskRunnable 13. */
    public void pollUploadStatus() {
        // A GET request, since no method is set; the bearer header is added here because this
        // request does not go through send.
        String url = apiUrl + "uploads/" + lastPost.getString("id");
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.addHeader("Authorization", "Bearer " + tokenData.getString("access_token"));
        RemoteDataCache.executeRequest(builder.build(), new callbacks.UploadStatusCallback(13, url, this));
    }

    /**
     * Wraps a single trkseg between the prefix asset and the closing tags; gpx_trackpoint.txt is
     * used as a format string filled with latitude, longitude, altitude, timestamp and speed, in
     * that order.
     */
    static String buildGpx(Dictionary log) {
        StringBuilder gpx = new StringBuilder(AppUtils.readAsset("gpx_prefix.txt"));
        String trackPoint = AppUtils.readAsset("gpx_trackpoint.txt");
        // HTML-encoding keeps characters such as & in the resort name valid inside the XML.
        gpx.append("<trk><name>").append(TextUtils.htmlEncode(TappedApp.resort.displayName())).append("</name><trkseg>\n");
        DictionaryList points = (DictionaryList) log.get("logPoints");
        GpxPointWriter point = new GpxPointWriter();
        // A log without "logPoints" still gives a well-formed GPX with an empty segment.
        if (points != null) {
            for (Object item : points.items) {
                // One writer serves every point; its fields are read right after each setPoint
                // call.
                point.setPoint((TrackPoint) item);
                gpx.append(String.format(trackPoint, point.position.latitude, point.position.longitude, point.altitude,
                        DateParser.format(JsonDate.of(point.time)), point.speed));
            }
        }
        return gpx.append("</trkseg></trk>\n</gpx>").toString();
    }
}
