// Stand-in for Pushwoosh's PushMessage: a push payload as JSON, with the keys "header" (title), "title" (text),
// "l" (link), "u" (custom data, a string or an object) and "silent" (true: no notification).
package com.pushwoosh.notification;

import org.json.JSONObject;

public final class PushMessage {
    private final JSONObject payload;

    public PushMessage(JSONObject payload) {
        this.payload = payload;
    }

    public boolean isSilent() {
        return payload.optBoolean("silent");
    }

    public JSONObject toJson() {
        return payload;
    }

    public String getCustomData() {
        Object data = payload.opt("u");
        return data != null ? data.toString() : null;
    }
}
