/*
 * Single shared manager for the Firebase user profile. It listens for auth changes, keeps a small
 * profile dictionary saved in app preferences under "firebaseID", and offers the Manage Account
 * dialog, profile updates and error dialogs. Changes are announced through broadcasts whose action
 * names are built from the package name. Firebase updates are asynchronous and report to
 * AuthCompleteListener instances.
 */
package app.lifts;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.main.BaseActivity;

import data.Dictionary;
import data.TrackPoint;

import dialog.RefreshRunnable;
import util.StringUtils;

import java.util.HashMap;

public final class ProfileManager implements FirebaseAuth.AuthStateListener {
 public static final String ACTION_AUTH_CHANGED = StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".fireAuthChanged");
 public static final String ACTION_PROFILE_CREATED = StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".profileCreated");
 public static final String ACTION_PROFILE_SIGNED_IN = StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".profileSignedIn");
 public static final String ACTION_PROFILE_UPDATED = StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".profileUpdated");
 public static final String ACTION_PROFILE_SIGNED_OUT = StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".profileSignedOut");
 public static final String ACTION_PROFILE_DELETED = StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".profileDeleted");
 /**
  * Delete Account appears only in this longer list, which is chosen when showManageAccountDialog
  * gets canDelete true.
  */
 public static final String[] ACCOUNT_OPTIONS = {"Account Settings", "Sign Out", "Delete Account"};
 public static final String[] SIGNED_IN_OPTIONS = {"Account Settings", "Sign Out"};
 /**
  * INSTANCE is created before PROFANITY_WORDS is assigned in the static block below, so the
  * constructor cannot rely on that list.
  */
 public static final ProfileManager INSTANCE = new ProfileManager();
 public static final String[] PROFANITY_WORDS;
 public final FirebaseAuth auth = FirebaseAuth.getInstance();
 public Dictionary profile;

 static {
  ColorDrawable drawable = TappedApp.transparentDrawable;
  // The pipe is escaped because split takes a regular expression.
  PROFANITY_WORDS = "shit|piss|fuck|cunt|cocksucker|tits|asshole|nigga|nigger|whore|bitch|jesus christ|anonymous".split("\\|");
 }

 public ProfileManager() {
  try {
   // Firebase also calls a newly added listener once with the current state, so onAuthStateChanged
   // runs soon after construction.
   this.auth.addAuthStateListener(this);
   this.profile = (Dictionary)AppPrefs.getXmlDocument("firebaseID");
   // A missing stored profile is replaced by an empty one and saved right away, so later reads of
   // "firebaseID" find a dictionary.
   if(this.profile == null) {
    this.profile = new Dictionary();
    AppPrefs.putXmlDocument(this.profile, "firebaseID");
   }
  } catch (Exception e) {
   // Failures go through handleError, which shows nothing when no activity is current.
   this.handleError(e);
  }

 }

 public final void showManageAccountDialog(BaseActivity activity, boolean canDelete) {
  AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
  AlertController.AlertParams params = builder.setTitle("Manage Account").P;
  params.mIconId = R.drawable.ic_note;
  String[] options;
  if(canDelete) {
   options = ACCOUNT_OPTIONS;
  } else {
   options = SIGNED_IN_OPTIONS;
  }

  app.main.ProfileActionListener listener = new app.main.ProfileActionListener(this, activity);
  params.mItems = options;
  params.mOnClickListener = listener;

  activity.showAlert(builder.create(), "ManageProfileAlert", true, false);
 }

 public final void handleError(Exception e) {
  if(TappedApp.currentActivity != null) {
   // The class must match exactly; a subclass of the recent-login exception gets the generic
   // warning instead.
   if(e.getClass().equals(FirebaseAuthRecentLoginRequiredException.class)) {
    View view = TappedApp.currentActivity.getLayoutInflater().inflate(R.layout.dialog_reauthenticate, null);
    TextView emailView = (TextView)view.findViewById(R.id.email);
    TextView passwordView = (TextView)view.findViewById(R.id.password);
    AlertDialog.Builder builder = new AlertDialog.Builder(TappedApp.currentActivity, R.style.DialogTheme);
    AlertDialog.Builder titled = builder.setView(view).setTitle("Authentication Needed");
    titled.P.mMessage = "Please authenticate yourself then try the action again.";
    titled.setPositiveButton("Authenticate", new ReauthClickListener(this, emailView, passwordView));
    titled.setNegativeButton("Cancel", new com.welriria.apis.DialogActionListener(this, com.welriria.apis.DialogActionListener.DONOTHING));
    AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new TwoFieldDialog(emailView, passwordView));
    TappedApp.currentActivity.showAlert(dialog, "DeleteAccountAlert", false, false);
   } else {
    TappedApp.showWarningAlert("Profile Error", e.getMessage());
   }
  }

 }

 /**
  * Each key that is present starts its own update. Email, display name and password need a
  * signed-in user, because getCurrentUser is dereferenced without a check.
  */
 public final void updateProfile(Dictionary changes) {
  if(changes.map.containsKey("email_address")) {
   String email = changes.getString("email_address");
   // AuthCompleteListener kinds used here are 4 for email, 3 for display name and 0 for password;
   // each one receives the new value.
   this.auth.getCurrentUser().updateEmail(email).addOnCompleteListener(new AuthCompleteListener(this, email, 4));
  }

  HashMap map = changes.map;
  if(map.containsKey("display_name")) {
   String displayName = changes.getString("display_name");
   UserProfileChangeRequest request = new UserProfileChangeRequest.Builder().setDisplayName(displayName).build();
   this.auth.getCurrentUser().updateProfile(request).addOnCompleteListener(new AuthCompleteListener(this, displayName, 3));
  }

  if(map.containsKey("password")) {
   String password = changes.getString("password");
   this.auth.getCurrentUser().updatePassword(password).addOnCompleteListener(new AuthCompleteListener(this, password, 0));
  }

  if(map.containsKey("profile_image")) {
   // The image value is a TrackPoint whose bytes are decoded; null bytes save a null bitmap.
   byte[] imageBytes = ((TrackPoint)changes.get("profile_image")).bytes;
   AppUtils.saveProfileImage(imageBytes != null ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null);
   // This broadcast fires at once, unlike the other fields, whose results arrive later.
   TappedApp.broadcastAction(ACTION_PROFILE_UPDATED);
  }

 }

 public final String getUserId() {
  if(this.auth.getCurrentUser() != null) {
   return this.auth.getCurrentUser().getUid();
  }

  return null;
 }

 @Override
 public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
  // The refresh is posted to the main thread one second later rather than run inside the Firebase
  // callback.
  TappedApp.mainHandler.postDelayed(new RefreshRunnable(this, 28), 1000L);
 }
}
