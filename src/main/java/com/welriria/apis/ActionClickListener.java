/*
 * Routes a view click to one of several screen handlers, chosen by the kind fixed at construction.
 * The target object is what each branch casts to: kinds 0 and 5 expect the DialogShowListener that
 * installed them and reach the dialog fragment through its fragment field, and kinds 1, 3 and 4
 * expect the fragment itself. Kind 2 ignores target and reads the shared notice holder, and any
 * other kind calls StravaUploader's openStravaApp. A target of the wrong type for its kind fails
 * with a ClassCastException at click time.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.auth.SignInCompleteListener;
import data.Dictionary;
import data.TrackPoint;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import app.lifts.StravaUploader;
import com.welriria.app.TappedApp;

import java.io.ByteArrayOutputStream;

public final class ActionClickListener implements View.OnClickListener {
	public final int kind;
    public final Object target;
    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onClick(View view) {
    	switch(kind) {
    	case 0: {
    		DialogShowListener parent = (DialogShowListener)target;
    		// submitAccess returns false when the entered value is rejected; the toast uses the
    		// email wording when the fragment config's accessMode is "email" and the access-code
    		// wording otherwise.
    		if (AccessDialogFragment.submitAccess((AccessDialogFragment) parent.fragment) == false) {
        		TappedApp.showToast(Gravity.CENTER, ((AccessDialogFragment) parent.fragment).config.getString("accessMode").equals("email") ? "The email address is invalid" : "The access code is invalid");
        	}
    		break;
    	}
    	case 1: {
    		CameraFragment parent = (CameraFragment)target;
    		// A camera with a player switches between the player and the image view; only when
    		// there is no player does a web view get toggled instead.
    		if (parent.playerView != null) {
    			if (parent.playerView.getVisibility() == View.VISIBLE) {
    				// Pausing before hiding keeps audio from playing on with no visible player.
    				if (parent.exoPlayer.isPlaying()) {
    					parent.exoPlayer.pause();
    				}
    				parent.playerView.setVisibility(View.GONE);
    				parent.imageView.setVisibility(View.VISIBLE);
    			} else {
    				parent.imageView.setVisibility(View.GONE);
    				parent.playerView.setVisibility(View.VISIBLE);
    				// The media item is set and prepared again on every show, so playback starts
    				// over rather than resuming where it was paused.
    				parent.exoPlayer.setMediaItem(parent.mediaItem);
    				parent.exoPlayer.prepare();
    				parent.exoPlayer.play();
    			}
    			parent.updateCameraTitle(parent.cameraIndex);
    		} else if (parent.webView != null) {
    			if (parent.webView.getVisibility() == View.VISIBLE) {
    				parent.webView.setVisibility(View.GONE);
    			} else {
    				parent.webView.setVisibility(View.VISIBLE);
    				// Each time the web view is shown, it reloads the camera's controlURL.
    				parent.webView.loadUrl(parent.cameraDictionary.getString("controlURL"));
    			}
    			parent.updateCameraTitle(parent.cameraIndex);
    		}
    		break;
    	}
    	case 2: {
    		banners.NoticeHolder holder = banners.NoticeHolder.getInstance();
    		if (holder.isPopupCurrent()) {
    			try {
    				FragmentManager fragMgr = TappedApp.currentActivity.getSupportFragmentManager();
    				final String popcornTag = "noticePopup";
    				String url = ((Dictionary)holder.popup).getString("url");
    				// The tag check stops a second tap from stacking another popup while one is
    				// already attached.
    				if (fragMgr.findFragmentByTag(popcornTag) == null) {
    					WebViewController pop = WebViewController.newInstance(url, ((Dictionary)holder.popup).getString("title"));
    					TappedApp.currentActivity.showFragmentDialog(pop, popcornTag);
    				}
    			} catch (Exception e) {
    				// Any failure while building or showing the popup is only printed, and the tap
    				// then does nothing.
    				e.printStackTrace();
    			}
    		}
    		break;
    	}
    	case 3: {
    		ImageViewerFragment parent = (ImageViewerFragment)target;
    		FragmentManager mgr = parent.activity.getSupportFragmentManager();
    		// Popping the back stack closes the viewer, and the system bars are then made visible
    		// again.
    		mgr.popBackStack();
    		parent.activity.setSystemBarsVisible(true);
    		break;
    	}
    	case 4: {
    		MapFragment parent = (MapFragment)target;
    		// The tap is forwarded to the map fragment's long-click handling.
    		parent.onLongClick(view);
    		break;
    	}
    	case 5: {
			DialogShowListener parent = (DialogShowListener)target;
    		AccountFragment frag = (AccountFragment) parent.fragment;
   			// The three reads pair values with differently named fields: displayName takes the
   			// email field, emailAddress takes the password field, and passwordValue takes the
   			// trimmed name field. The checks and profile keys below follow this pairing.
   			frag.displayName = frag.emailField.getText().toString();
   			((AccountFragment) parent.fragment).emailAddress = ((AccountFragment) parent.fragment).passwordField.getText().toString();
   			((AccountFragment) parent.fragment).passwordValue = ((AccountFragment) parent.fragment).nameField.getText().toString().trim();
   			// modes 0 (new account) and 2 (profile update) validate the password and display name
   			if (((AccountFragment) parent.fragment).displayMode == 0 ||	((AccountFragment) parent.fragment).displayMode == 2) {
   	   			// The repeat field is compared with emailAddress, which holds the password field's
   	   			// text. Returning here leaves the dialog open, because DialogShowListener replaced
   	   			// the dialog's own button handler.
   	   			if (!((AccountFragment) parent.fragment).emailAddress.equals(((AccountFragment) parent.fragment).passwordRptField.getText().toString())) {
   	   				((AccountFragment) parent.fragment).passwordRptField.requestFocus();
   	   				TappedApp.showWarningAlert("Profile Error", "Mismatched passwords");
   	   				return;
   	   			}
   	   			// Length is measured after trimming, so " a " counts as one character and is
   	   			// rejected.
   	   			if (((AccountFragment) parent.fragment).passwordValue.length() < 2) {
   	   				((AccountFragment) parent.fragment).nameField.requestFocus();
   	   				TappedApp.showWarningAlert("Profile Error", "Display Name must be at least two characters");
   	   				return;
   	   			}
   	   			String name = ((AccountFragment) parent.fragment).passwordValue;
   	   			String lowerName = name.toLowerCase();
   	   			String[] blockedNames = ProfileManager.PROFANITY_WORDS;
   	   			// reject display names containing a blocked word
   	   			for (int i = 0; i < blockedNames.length; i++) {
   	   				// The check is a substring test on the lowercased name, so a blocked word
   	   				// inside a longer name also rejects it. The first match returns.
   	   				if (lowerName.contains(blockedNames[i])) {
   	   					TappedApp.showWarningAlert("Display Name Unavailable", "Please choose another name.");
   	   					((AccountFragment) parent.fragment).nameField.requestFocus();
   	   					return;
   	   				}
   	   			}
   			}
   			
			TrackPoint imageData;
			if (((AccountFragment) parent.fragment).avatarBitmap != null) {
				Bitmap avatar = ((AccountFragment) parent.fragment).avatarBitmap;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG ignores the quality argument. When there is no avatar, an empty TrackPoint
				// is used instead.
				avatar.compress(Bitmap.CompressFormat.PNG, 100, stream);
				imageData = new TrackPoint(stream.toByteArray());
			} else {
				imageData = new TrackPoint();
			}
			
			// Mode 2 sends only changes: each value is added under its profile key when it is
			// non-empty and differs from the stored profile value. The image is added only when
			// avatarChanged is set.
			if (((AccountFragment) parent.fragment).displayMode == 2) {
				((AccountFragment) parent.fragment).accountData = new Dictionary();
				if (((AccountFragment) parent.fragment).displayName.length() > 0 && !((AccountFragment) parent.fragment).displayName.equals(ProfileManager.INSTANCE.profile.getString("email_address"))) {
					((AccountFragment) parent.fragment).accountData.putString(((AccountFragment) parent.fragment).displayName, "email_address");
				}
				if (((AccountFragment) parent.fragment).emailAddress.length() > 0 && !((AccountFragment) parent.fragment).emailAddress.equals(ProfileManager.INSTANCE.profile.getString("password"))) {
					((AccountFragment) parent.fragment).accountData.putString(((AccountFragment) parent.fragment).emailAddress, "password");
				}
				if (((AccountFragment) parent.fragment).passwordValue.length() > 0 && !((AccountFragment) parent.fragment).passwordValue.equals(ProfileManager.INSTANCE.profile.getString("display_name"))) {
					((AccountFragment) parent.fragment).accountData.putString(((AccountFragment) parent.fragment).passwordValue, "display_name");
				}
				if (((AccountFragment) parent.fragment).avatarChanged) {
					((AccountFragment) parent.fragment).accountData.putObject(imageData, "profile_image");
				}
				// tabIndex holds the number of queued changes. Example: if only the name changed
				// from "Ann" to "Bob", the map has one entry, tabIndex becomes 1, and
				// checkDisplayName("Bob") runs instead of updateProfile. With no changes, the
				// dialog is dismissed.
				if (((AccountFragment) parent.fragment).accountData.map.size() > 0) {
					((AccountFragment) parent.fragment).tabIndex = ((AccountFragment) parent.fragment).accountData.map.size();
					if (((AccountFragment) parent.fragment).accountData.map.containsKey("display_name")) {
						LeaderboardManager.INSTANCE.checkDisplayName(((AccountFragment) parent.fragment).passwordValue);
					} else {
						ProfileManager.INSTANCE.updateProfile(((AccountFragment) parent.fragment).accountData);
					}
				} else {
					((AccountFragment) parent.fragment).dismiss();
				}
			} else {
				// Other modes skip the change comparison. Mode 0 goes through the display-name
				// check, mode 1 signs in with the email-field and password-field text, and isDirty
				// is set for every mode that reaches this branch.
				AppUtils.encodeBitmap(((AccountFragment) parent.fragment).avatarBitmap);
				if (((AccountFragment) parent.fragment).displayMode == 0) {
					LeaderboardManager.INSTANCE.checkDisplayName(((AccountFragment) parent.fragment).passwordValue);
				} else if (((AccountFragment) parent.fragment).displayMode == 1) {
					ProfileManager profileManager = ProfileManager.INSTANCE;
					String email = ((AccountFragment) parent.fragment).displayName;
					String password = ((AccountFragment) parent.fragment).emailAddress;
					profileManager.auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new SignInCompleteListener(profileManager, email, password));
				}
				((AccountFragment) parent.fragment).isDirty = true;
			}
    		break;
    	}
    	default:
    		StravaUploader.getInstance().openStravaApp();
    	}
    }
}
