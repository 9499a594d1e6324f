/*
 * Runs the chosen Manage Account action once its dialog button is pressed, using the
 * ProfileManager held as the menu listener's payload.
 */
package app.lifts;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;
import com.welriria.app.TappedApp;

public final class ProfileActionListener implements DialogInterface.OnClickListener {
 public final int which;
 public final app.main.ProfileActionListener menuListener;

 public ProfileActionListener(app.main.ProfileActionListener menuListener, int which) {
  this.which = which;
  this.menuListener = menuListener;
 }

 @Override
 public final void onClick(DialogInterface dialog, int button) {
  switch(this.which) {
   case 0:
    break;
   case 1: {
    ProfileManager manager = (ProfileManager)this.menuListener.payload;
    FirebaseAuth auth = manager.auth;
    auth.signOut();
    // The stored profile id is cleared and sign-out is broadcast only if Firebase actually reports
    // no current user.
    if(auth.getCurrentUser() == null) {
     manager.profile.remove("profile_id");
     AppPrefs.putXmlDocument(manager.profile, "firebaseID");
     TappedApp.broadcastAction(ProfileManager.ACTION_PROFILE_SIGNED_OUT);
    }
    break;
   }
   case 2:
    return;
   default: {
    ProfileManager manager = (ProfileManager)this.menuListener.payload;
    FirebaseAuth auth = manager.auth;
    if(auth.getCurrentUser() != null) {
     // The uid is read before the asynchronous delete starts, so AuthCompleteListener kind 2 still
     // gets it after the user is gone.
     String userId = manager.getUserId();
     auth.getCurrentUser().delete().addOnCompleteListener(new AuthCompleteListener(manager, userId, 2));
    }
   }
  }

 }
}
