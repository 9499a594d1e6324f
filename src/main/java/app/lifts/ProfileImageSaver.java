/*
 * Saves a downloaded profile picture to a file. The response is JSON whose "profile_image" field
 * holds Base64 image data; that data is decoded to a bitmap, written as PNG and announced with a
 * leader image broadcast.
 */
package app.lifts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.welriria.apis.IndexPath;
import com.welriria.app.TappedApp;

import loading.ImageLoadCallback;
import data.Dictionary;

import java.io.File;
import java.io.FileOutputStream;

public final class ProfileImageSaver extends ImageLoadCallback {
 public final File file;
 public final IndexPath profile;

 public ProfileImageSaver(File file, IndexPath profile) {
  this.file = file;
  this.profile = profile;
 }

 @Override
 public final void onFailure(Exception e) {
  e.printStackTrace();
 }

 @Override
 public final void onSuccess(Object result) {
  // A null response is ignored without touching the file.
  if(result != null) {
   String encodedImage = ((Dictionary)AppUtils.parseJson((String)result)).getString("profile_image");
   Bitmap bitmap;
   if(encodedImage != null) {
    byte[] bytes = Base64.decode(encodedImage, 0);
    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
   } else {
    bitmap = null;
   }

   try (FileOutputStream stream = new FileOutputStream(this.file)) {
    // PNG is lossless, so the quality value 100 has no effect on the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    stream.flush();
    stream.close();
    // Listeners hear of the image only after the write succeeds.
    TappedApp.broadcastNoteAction(LeaderboardManager.leaderImageLoadedAction, -1, this.profile);
   } catch (Exception e) {
    e.printStackTrace();
   }
  }

 }
}
