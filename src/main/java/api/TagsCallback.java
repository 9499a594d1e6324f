package api;

import android.util.Log;

import com.welriria.app.TappedApp;

import app.lifts.AppUtils;
import app.lifts.PushRunnable;
import app.lifts.PushwooshManager;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Answer of a Pushwoosh API request. Kind 1, the message history: its rows become day sections of
 * {title, body, url, date}, newest first, handed to TaskRunnable 12 on the main thread; a failure
 * broadcasts pushHistoryAction with index 1 (PushRunnable 1). Kind 0: the answer is only logged.
 */
public final class TagsCallback implements Callback {
    public final PushwooshManager manager;
    public final int kind;

    public TagsCallback(PushwooshManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("RTPushwooshManager", String.valueOf(e.getMessage()));
        if (kind == 1)
            TappedApp.mainHandler.post(new PushRunnable(manager, 1));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String text = response.body().string();
        if (kind == 0 || !response.isSuccessful()) {
            Log.i("RTPushwooshManager", response.code() + " " + text);
            if (kind == 1)
                TappedApp.mainHandler.post(new PushRunnable(manager, 1));
            return;
        }
        DictionaryList sections;
        try {
            sections = sections(((Dictionary) AppUtils.parseJson(text)).getDictionary("response").getList("rows"));
        } catch (Exception e) {
            e.printStackTrace();
            TappedApp.mainHandler.post(new PushRunnable(manager, 1));
            return;
        }
        TappedApp.mainHandler.post(new TaskRunnable(12, this, sections));
    }

    /** Always at least one section, so an empty history still shows its footer. */
    static DictionaryList sections(DictionaryList rows) {
        // The API gives times in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ArrayList<Dictionary> messages = new ArrayList<>();
        for (Dictionary row : rows.items) {
            Dictionary message = new Dictionary();
            String title = row.getString("android_header");
            message.put(title != null ? title : row.getString("ios_title"), "title");
            ConfigItem content = row.get("content");
            message.put(content instanceof Dictionary ? ((Dictionary) content).getString("en") : content, "body");
            String url = row.getString("link");
            if (url != null && url.length() > 0)
                message.put(url, "url");
            try {
                message.put(format.parse(row.getString("send_date")), "date");
            } catch (Exception e) {
                continue;
            }
            messages.add(message);
        }
        messages.sort((a, b) -> b.getDate("date").compareTo(a.getDate("date")));
        DictionaryList sections = new DictionaryList();
        DictionaryList day = null;
        Date dayDate = null;
        for (Dictionary message : messages) {
            if (day == null || !AppUtils.isSameDay(dayDate, message.getDate("date"))) {
                day = new DictionaryList();
                dayDate = message.getDate("date");
                sections.add(day);
            }
            day.add(message);
        }
        if (sections.items.isEmpty())
            sections.add(new DictionaryList());
        return sections;
    }
}
