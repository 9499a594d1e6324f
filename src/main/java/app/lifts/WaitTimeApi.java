/*
 * Sends lift wait times to a remote JSON service. One instance is built when the class loads; it
 * restores saved auth data and asks for a token when none is stored. reportWaitTime turns a
 * recorded wait into a wait_time body. postRequest sends every request as a POST and adds the
 * stored token as a bearer header on all paths except auth ones.
 */
package app.lifts;

import com.welriria.app.TappedApp;

public final class WaitTimeApi {
    public static final WaitTimeApi INSTANCE;
    public static final String BASE_URL = "https://service.example/api/v1/";

    public data.Dictionary authData;
    public data.Dictionary waitTimeData;

    static {
        WaitTimeApi instance = new WaitTimeApi();
        // Any failure while loading or authenticating is swallowed, so INSTANCE is always set,
        // though authData may then be null or hold no token.
        try {
            instance.authData = (data.Dictionary)AppPrefs.getXmlDocument("dwellAuthData");
            if(instance.authData == null)
                instance.authData = new data.Dictionary();

            if(instance.authData.getString("dwellAppToken") == null)
                instance.authenticate();
        }
        catch (Exception ex) {
        }

        INSTANCE = instance;
    }

    public final void authenticate() {
        // The token request carries the resort id and master id only as query parameters, and
        // posts a null body.
        String url = "auth" + String.format("?app_id=%s", TappedApp.resort.getResortId());
        url += String.format("&auth_id=%s", TappedApp.resort.config.getString("masterID"));
        postRequest(null, url);
    }

    public final void reportWaitTime (data.Dictionary waitTime) {
        if (TappedApp.isNetworkAvailable()) {
            data.Dictionary wait = new data.Dictionary();
            double entry = ((data.NumberValue)waitTime.get("dwellEnter")).value;
            double exit = ((data.NumberValue)waitTime.get("time_of_exit")).value;
            wait.putString(DateParser.format(data.JsonDate.fromTimestamp(exit)), "time_of_exit");
            // The duration is exit minus entry, truncated to a whole number. For example, an entry
            // of 100.0 and an exit of 165.9 give 65.
            wait.put(new data.NumberValue((long)(exit - entry)), "duration");
            wait.put(((data.Dictionary)waitTime.get("lift_id")).get("masterID"), "lift_id");
            wait.put(waitTime.get("confidence"), "confidence");
            wait.put(new data.NumberValue(1), "device_type");

            waitTimeData = new data.Dictionary();
            waitTimeData.put(wait, "wait_time");

            postRequest(waitTimeData, "wait_times");
        }
    }

    public final calls.RealCall postRequest(data.Dictionary content, String path) {
        String url = BASE_URL + path;
        okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json;charset=UTF-8");
        String prettyJson = AppUtils.toJson(content);
        // When toJson yields null, as it may for the auth call's null content, an empty body is
        // sent instead.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(prettyJson == null ? "" : prettyJson, JSON);

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.method("POST", body);

        // Paths starting with auth skip this header, so authentication can run before any token
        // exists.
        if (!path.startsWith("auth"))
            builder.header("Authorization", String.format("Bearer %s", authData.getString("dwellAppToken")));

        okhttp3.Request request = builder.build();

        calls.RealCall apiCall = RemoteDataCache.executeRequest(request, new callbacks.PostCallback(this, path, 23));

        return apiCall;
    }
}
