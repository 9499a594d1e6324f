/*
 * Handles the result of an image load. A non-null image is scaled with AppUtils.resizeBitmap at
 * 512 and written to the target file as a PNG at quality 100. A note action carrying the note
 * index and index path is then broadcast. Errors from the loader or from the write are only
 * printed, and no broadcast is sent in that case.
 */
package app.lifts;

import android.graphics.Bitmap;

import com.welriria.app.TappedApp;
import com.welriria.apis.IndexPath;

import loading.ImageLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public final class BitmapDownloadCallback extends ImageLoadCallback {
    public final File target;
    public final int noteIndex;
    public final Serializable indexPath;

    public BitmapDownloadCallback(File target, int noteIndex, IndexPath indexPath) {
        this.target = target;
        this.noteIndex = noteIndex;
        this.indexPath = indexPath;
    }

    @Override
    public final void onFailure(Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public final void onSuccess(Object image) {
        if(image != null) {
            Bitmap bitmap = AppUtils.resizeBitmap((Bitmap)image, 512);

            try (FileOutputStream stream = new FileOutputStream(this.target)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                // Reached only when compressing and flushing threw nothing, so listeners are told
                // after the file has been written.
                TappedApp.broadcastNoteAction(ContactsManager.IMAGE_LOADED_ACTION, this.noteIndex, this.indexPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
