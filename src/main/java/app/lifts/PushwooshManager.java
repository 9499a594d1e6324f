/*
 * Connects the app to Pushwoosh push notifications. The constructor reads the saved allowedTags,
 * takes the API tokens from the Resort config's pushCode and builds tagsUrl with the resort id.
 * sendTags waits until both the device's tags and the allowed topics are known, then sends once.
 * sendBaseDistanceTag sends basedistance alone and logs the reason. post sends requests through
 * RemoteDataCache with a TagsCallback, whose kind decides whether the answer fills regionTags or
 * is only logged. showAlert builds the in-app dialog, and its buttons read the static link.
 */
package app.lifts;

import android.app.NotificationManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import api.TagsCallback;
import app.main.BaseActivity;
import data.Dictionary;
import data.DictionaryList;

import org.json.JSONObject;

import java.util.Date;

/**
 * The app's side of the push service: the Pushwoosh client, the notification topics the resort
 * offers (allowedTags, from tagsUrl), the device's topic tags, the "basedistance" tag that asks
 * for every message while the device is near the resort, the recent messages (regionTags, from
 * the Pushwoosh API) and the alert that shows a push in the app.
 */
public final class PushwooshManager {
    public static final String pushHistoryAction = TappedApp.packageName + ".pushHistory";
    public static final String tagsUrlFormat = "https://api.example/getNotificationTags?resortId=%s";
    /** The link of the last push, read by the alert's buttons. */
    public static String link;
    public static PushwooshManager instance;

    public final Pushwoosh pushwoosh = Pushwoosh.getInstance();
    public final String tagsUrl;
    /** Pushwoosh API access tokens from the Resort config's pushCode: history, and messages. */
    public final String apiKey, authToken;
    public TagsBundle tags;
    /**
     * Makes sendTags send at most once per instance.
     */
    public boolean tagsSent;
    public DictionaryList allowedTags;
    /** Recent messages: one list of {title, body, url, date} per day, newest first. */
    public DictionaryList regionTags = new DictionaryList();
    public Date lastSent = new Date(0L);

    public PushwooshManager() {
        allowedTags = (DictionaryList) AppPrefs.getXmlDocument("allowedTags");
        if (allowedTags == null)
            allowedTags = new DictionaryList();
        Dictionary pushCode = TappedApp.resort.config.getDictionary("pushCode");
        // A resort without pushCode leaves both tokens null.
        apiKey = pushCode != null ? pushCode.getString("apiKey") : null;
        authToken = pushCode != null ? pushCode.getString("authToken") : null;
        tagsUrl = String.format(tagsUrlFormat, TappedApp.resort.getResortId());
    }

    public static PushwooshManager getInstance() {
        if (instance == null)
            instance = new PushwooshManager();
        return instance;
    }

    /**
     * The "basedistance" value: the radius of the resort's local region in km while the device is
     * inside it and the topic is on, otherwise 0.
     */
    public static int getTagRadius() {
        if (AppPrefs.getBoolean("localPushEnabled") && RegionManager.regionState == 1)
            return Math.round(RegionManager.localRadius / 1000f);
        return 0;
    }

    public static boolean areNotificationsEnabled() {
        return TappedApp.appContext.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    /**
     * Sends a tag for every topic once both lists are known: a topic keeps the device's value, and a
     * new one starts subscribed.
     */
    public void sendTags() {
        // If either list is still missing, nothing is sent; a later call sends once both are
        // known.
        if (tagsSent || tags == null || allowedTags.items.isEmpty())
            return;
        TagsBundle.Builder builder = new TagsBundle.Builder();
        for (Dictionary item : allowedTags.items) {
            String tag = item.getString("pw_notification_tag_name");
            if ("basedistance".equals(tag))
                builder.putInt(tag, getTagRadius());
            else
                builder.putInt(tag, tags.getInt(tag, 1) > 0 ? 1 : 0);
        }
        // Set before the asynchronous setTags, so a second call right after does not send again,
        // even if the first send fails.
        tagsSent = true;
        pushwoosh.setTags(builder.build(), new PushCallback(this, 0));
    }

    public void sendBaseDistanceTag(String reason) {
        Log.i("RTPushwooshManager", "basedistance tag: " + reason);
        pushwoosh.setTags(new TagsBundle.Builder().putInt("basedistance", getTagRadius()).build(), null);
    }

    /** Asks the Pushwoosh API for the message history; the answer becomes regionTags. */
    public void postTags(Dictionary body, String url) {
        post(body, url, new TagsCallback(this, 1));
    }

    /** Sends a request to the Pushwoosh API whose answer is only logged. */
    public void postJson(Dictionary body, String url) {
        post(body, url, new TagsCallback(this, 0));
    }

    void post(Dictionary body, String url, TagsCallback callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        // AppUtils.toJson turns the dictionary into the JSON request body.
        builder.method("POST", okhttp3.RequestBody.create(AppUtils.toJson(body), okhttp3.MediaType.parse("application/json; charset=utf-8")));
        RemoteDataCache.executeRequest(builder.build(), callback);
    }

    /**
     * Shows a push as an alert over the current screen. A link to a shared group offers to share
     * the location with it, any other link can be opened, and a push without one is only shown.
     */
    public static void showAlert(JSONObject push) {
        BaseActivity activity = TappedApp.currentActivity;
        if (activity == null)
            return;
        // optString gives "" for a missing key, so link is never null and the checks below work
        // for a push without a link.
        link = push.optString("l");
        String title = push.optString("header");
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);
        // An empty header falls back to the app name; the push's "title" value becomes the message
        // text.
        alert.setTitle(title.length() > 0 ? title : TappedApp.appName).P.mMessage = push.optString("title");
        alert.P.mIconId = R.mipmap.ic_launcher;
        // Tested before the general case, because a shared-group link is also non-empty.
        if (link.contains("sharedGroup")) {
            alert.setPositiveButton("Share", new DialogActionListener(1));
            alert.setNegativeButton("Not Now", new DialogActionListener(4));
        } else if (link.length() > 0) {
            alert.setPositiveButton("View", new DialogActionListener(2));
            alert.setNegativeButton("Close", new DialogActionListener(4));
        } else {
            alert.setPositiveButton("OK", new DialogActionListener(4));
        }
        activity.showAlert(alert.create(), "PushAlert", false, true);
    }
}
