/*
 * Receives the results of asynchronous loads and acts on them by kind. Kind 1 turns a downloaded
 * image into PNG bytes stored in a pending popup notice, and kind 2 turns a returned string into
 * the list of allowed push tags and sends the tags again. Kind 0 does nothing on success or
 * failure, and other failures are only logged. The payload given to the constructor must be the
 * object its kind expects: a NoticeHolder for 1 and a PushwooshManager for 2.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.util.Log;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.PushwooshManager;
import data.Dictionary;
import data.DictionaryList;
import data.TrackPoint;
import loading.ImageLoadCallback;

import com.welriria.app.TappedApp;

import java.io.ByteArrayOutputStream;

public final class ResultCallback extends ImageLoadCallback {
    public final int kind;
    public final Object payload;

    public ResultCallback(Object instance, int kind) {
        this.kind = kind;
        payload = instance;
    }

    @Override
    public final void onSuccess(Object image) {
        switch (kind) {
            case 1: {
                if (image != null) {
                    // The target size scales with screen density, e.g. density 2.0 gives 200
                    // before the bitmap is scaled.
                    int dpi = (int) (100.0f * TappedApp.density);
                    Bitmap bitmap = AppUtils.scaleBitmap((Bitmap) image, dpi);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The popup keeps the image as PNG bytes; the quality value has no effect on
                    // PNG output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    TrackPoint value = new TrackPoint(bytes);
                    banners.NoticeHolder request = (banners.NoticeHolder) payload;
                    // Without a popup dictionary the image is dropped; otherwise it is saved and a
                    // broadcast tells listeners to refresh.
                    if (request.popup != null) {
                        ((Dictionary) request.popup).setObjectForKey(value, "imageData");
                        AppPrefs.putXmlDocument((Dictionary) request.popup, "popupDictionary");
                        TappedApp.broadcastAction(".popupMessageUpdated");
                    }
                }
                break;
            }
            case 2: {
                Dictionary dictionary = new Dictionary();
                // An extra tag entry is appended after the loaded list, with a display name built
                // from the resort name.
                dictionary.setStringForKey("basedistance", "pw_notification_tag_name");
                String resort = TappedApp.resort.displayName();
                resort = String.format("All topics while I'm near %s", resort);
                dictionary.setStringForKey(resort, "display_name");
                PushwooshManager receiver = (PushwooshManager) payload;
                Dictionary values = (Dictionary) AppUtils.parseObject((String) image);
                receiver.allowedTags = (DictionaryList) values.objectForKey("notification_tags");
                receiver.allowedTags.addObject(dictionary);
                AppPrefs.putXmlDocument(receiver.allowedTags, "allowedTags");
                // The check date and tagsSent are both reset before sendTags runs with the new
                // list.
                AppPrefs.putDate("tagsCheckDate", null);
                receiver.tagsSent = false;
                receiver.sendTags();
                break;
            }
        }
    }

    @Override
    public final void onFailure(Exception e) {
        switch (kind) {
            case 0: {
                return;
            }
            case 1: {
                e.printStackTrace();
                return;
            }
            default: {
                Log.e("---", "error");
            }
        }
    }
}
