/*
 * Handles results of Pushwoosh calls, with kind choosing the step. Kind 0 schedules a tag fetch
 * two seconds after success, kind 1 follows push registration, and any other kind receives the
 * fetched tags. Each tag fetch started here comes back as kind 2.
 */
package app.lifts;

import android.util.Log;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;
import com.welriria.app.TappedApp;

public final class PushCallback implements Callback {
 public final int kind;
 public final PushwooshManager manager;

 public PushCallback(PushwooshManager manager, int kind) {
  this.kind = kind;
  this.manager = manager;
 }

 @Override
 public final void process(Result result) {
  PushwooshManager manager = this.manager;
  switch(this.kind) {
   case 0:
    if(result.isSuccess()) {
     TappedApp.mainHandler.postDelayed(new PushRunnable(manager, 0), 2000L);
    } else {
     Throwable exception = result.getException();
     if(exception != null) {
      Log.e("RTPushwooshManager", exception.getMessage());
     }
    }
    return;
   case 1:
    if(result.isSuccess()) {
     Pushwoosh pushwoosh = manager.pushwoosh;
     if(pushwoosh != null) {
      pushwoosh.getTags(new PushCallback(manager, 2));
     }

     // Posts the device to the signed-in profile only once
     if(ProfileManager.INSTANCE.profile.getString("profile_id") != null && !AppPrefs.getBoolean("postedDeviceID")) {
      LeaderboardManager.INSTANCE.sendUserProfile(true);
      AppPrefs.putBoolean("postedDeviceID", true);
     }
    } else {
     Throwable exception = result.getException();
     if(exception != null) {
      exception.getMessage();
      // A failed registration with no exception shows no toast.
      TappedApp.showToast(0, "Unable to register for push notifications");
     }
    }
    return;
   default:
    if(result.isSuccess()) {
     // A successful result without data leaves the stored tags unchanged.
     if(result.getData() != null) {
      // tags is null until the first successful fetch, so the startup distance tag is sent only
      // after the first tag set arrives.
      boolean firstLoad = manager.tags == null;
      manager.tags = (TagsBundle)result.getData();
      manager.sendTags();
      if(firstLoad) {
       manager.sendBaseDistanceTag("startup");
      }
     }
    } else {
     Throwable exception = result.getException();
     if(exception != null) {
      exception.getMessage();
     }
    }
    return;
  }
 }
}
