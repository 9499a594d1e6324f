/*
 * Processes the contacts reply for a target that must be a ContactsManager, since it is cast on
 * every path. On a 2xx reply whose root is a JSON object, contactGroups is cleaned, stale images
 * are removed and map rects are assigned, in that order, before the root is serialized. The ETag,
 * check date and lastModified are recorded only after the file is written. fetching is cleared
 * whatever happens.
 */
package callback;

import com.welriria.app.TappedApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import okhttp3.Call;
import app.lifts.AppPrefs;
import app.lifts.ContactsManager;
import app.lifts.AppUtils;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import okhttp3.Response;

/**
 * OkHttp callback of the contacts request (target: the ContactsManager). New contacts are cleaned,
 * given their map rects, saved as ContactsRoot.plist with their ETag, and handed to TaskRunnable
 * case 0 on the main thread. A 304 keeps the saved contacts.
 */
public final class RequestCallback implements okhttp3.Callback {
    public final Object target;
    public final int kind;

    public RequestCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * A transport failure only clears fetching. The saved contacts, dates and ETag stay as they
     * were.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        ((ContactsManager) this.target).fetching = false;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        ContactsManager manager = (ContactsManager) this.target;
        try {
            // 304 is outside 2xx, so it is tested first. Only the check date moves and the saved
            // file stays.
            if (response.code() == 304) {
                AppPrefs.putDate("lastContactsCheck", new Date());
            } else if (response.isSuccessful()) {
                ConfigItem root = AppUtils.parseJson(response.body().string());
                // A root that is not an object changes nothing, not even the check date.
                if (root instanceof Dictionary) {
                    DictionaryList groups = ((Dictionary) root).getList("contactGroups");
                    ContactsManager.cleanContactEntries(groups);
                    ContactsManager.removeStaleImages(manager, groups);
                    ContactsManager.assignMapRects(groups);
                    // Written before the preferences and the post. If the write throws, the
                    // exception leaves the method with the ETag and check date unchanged and
                    // nothing posted, while finally still clears fetching.
                    try (FileOutputStream out = new FileOutputStream(new File(TappedApp.filesDir, "ContactsRoot.plist"))) {
                        out.write(root.serialize().getBytes(StandardCharsets.UTF_8));
                    }
                    // Set from the local clock, not from any response header.
                    manager.lastModified = new Date();
                    String etag = response.header("ETag");
                    if (etag != null) {
                        AppPrefs.putString("lastContactsETag", etag);
                    }
                    AppPrefs.putDate("lastContactsCheck", new Date());
                    // Posted last, so the main-thread task sees a root that is already cleaned and
                    // saved.
                    TappedApp.mainHandler.post(new TaskRunnable(0, this, root));
                }
            }
        } finally {
            manager.fetching = false;
        }
    }
}
