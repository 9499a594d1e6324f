package app.lifts;

import com.welriria.app.TappedApp;

public final class LeaderboardApi {
    public static final LeaderboardApi INSTANCE;
    public static final String BASE_URL = "https://service.example/api/v1/";

    public plist.Dictionary authData;
    public plist.Dictionary waitTimeData;

    static {
        LeaderboardApi tmp = new LeaderboardApi();
        try {
            tmp.authData = (plist.Dictionary)AppPrefs.getXmlDocument("dwellAuthData");
            if(tmp.authData == null)
                tmp.authData = new plist.Dictionary();

            if(tmp.authData.getString("dwellAppToken") == null)
                tmp.authenticate();
        }
        catch (Exception ex) {
        }

        INSTANCE = tmp;
    }

    public final void authenticate() {
        String url = "auth" + String.format("?app_id=%s", TappedApp.resort.getId());
        url += String.format("&auth_id=%s", TappedApp.resort.config.getString("masterID"));
        postRequest(null, url);
    }

    public final void reportWaitTime (plist.Dictionary waitTime) {
        if (TappedApp.isNetworkAvailable()) {
            plist.Dictionary wait = new plist.Dictionary();
            double entry = ((plist.NumberValue)waitTime.get("dwellEnter")).value;
            double exit = ((plist.NumberValue)waitTime.get("time_of_exit")).value;
            wait.putString(DateParser.format(plist.JsonDate.fromMillis(exit)), "time_of_exit");
            wait.put(new plist.NumberValue((long)(exit - entry)), "duration");
            wait.put(((plist.Dictionary)waitTime.get("lift_id")).get("masterID"), "lift_id");
            wait.put(waitTime.get("confidence"), "confidence");
            wait.put(new plist.NumberValue(1), "device_type");

            waitTimeData = new plist.Dictionary();
            waitTimeData.put(wait, "wait_time");

            postRequest(waitTimeData, "wait_times");
        }
    }

    public final api.ApiCall postRequest(plist.Dictionary content, String path) {
        String url = BASE_URL + path;
        http.MediaType JSON = http.MediaTypes.parse("application/json;charset=UTF-8");
        String prettyJson = AppUtils.toJson(content);
        http.RequestBody body = http.RequestBody.create(prettyJson == null ? "" : prettyJson, JSON);

        http.RequestBuilder builder = new http.RequestBuilder();
        builder.url(url);
        builder.method("POST", body);

        if (!path.startsWith("auth"))
            builder.header("Authorization", String.format("Bearer %s", authData.getString("dwellAppToken")));

        net.HttpRequest request = builder.build();

        api.ApiCall apiCall = CacheUtil.execute(request, new callbacks.PostCallback(this, path, 23));

        return apiCall;
    }
}
