/*
 * Receives the result of loading one camera image. Success caches the bitmap, stamps the camera's
 * dictionary entry with the load time and notifies listeners; failure notifies them with a flag
 * bit set. Both paths clear the entry's "request" key.
 */
package app.lifts;

import android.graphics.Bitmap;

import com.welriria.app.TappedApp;

import loading.ImageLoadCallback;
import data.Dictionary;
import data.NumberValue;

public final class CameraImageCallback extends ImageLoadCallback {
 public final CamManager camera;
 public final int index;
 public final Dictionary entry;

 public CameraImageCallback(CamManager camera, int index, Dictionary entry) {
  this.camera = camera;
  this.index = index;
  this.entry = entry;
 }

 @Override
 public final void onFailure(Exception e) {
  e.printStackTrace();
  // The 0x200 bit is set only on this failure path; for index 3 the broadcast value is 0x203
  // (515).
  TappedApp.broadcastNoteAction(CamManager.camUpdatedAction, this.index | 0x200, null);
  this.entry.remove("request");
 }

 @Override
 public final void onSuccess(Object result) {
  this.camera.bitmapCache.put(String.format("cam_image%d", new Object[]{this.index}), (Bitmap)result);
  NumberValue date = new NumberValue(System.currentTimeMillis());
  this.entry.put(date, "date");
  // Listeners are told only if the entry is still in the camera list.
  if(this.camera.cams.list.indexOf(this.entry) >= 0) {
   TappedApp.broadcastNoteAction(CamManager.camUpdatedAction, this.index, null);
  }

  this.entry.remove("request");
 }
}
