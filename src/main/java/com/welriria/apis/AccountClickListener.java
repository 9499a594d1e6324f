/*
 * Handles three kinds of click from AccountFragment, chosen by mode: 0 for the avatar, 1 for the
 * forgot-password button, and any other value for the privacy button. It reads the fragment's
 * fields (avatarBitmap, emailField, hostActivity) directly, so those views must already be bound
 * in onCreateDialog before a click can arrive.
 */
package com.welriria.apis;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import app.lifts.AuthCompleteListener;
import app.lifts.ProfileManager;

public final class AccountClickListener implements View.OnClickListener {
	public final int mode;
	public final AccountFragment fragment;

	public AccountClickListener(AccountFragment viewController, int mode) {
		this.mode = mode;
		this.fragment = viewController;
	}

	@Override
	public void onClick(View v) {

		switch (this.mode) {
			case 0: {
				// With no avatar yet, a tap goes straight to the image picker; request code 1 is
				// the one AccountFragment.onActivityResult checks for.
				if (fragment.avatarBitmap == null) {
					// fly out an image picker
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					fragment.startActivityForResult(intent, 1);
				}
				else {
					String[] strings = new String[] { "Change Image", "Remove Image" };
					AlertDialog.Builder builder = new AlertDialog.Builder (fragment.hostActivity, R.style.DialogTheme);
					DialogActionListener itemListener = new DialogActionListener(this, DialogActionListener.LOADFROMALBUM);
					// list items and their click listener
					AlertController.AlertParams params = builder.P;
					params.mItems = strings;
					params.mOnClickListener = itemListener;
					fragment.hostActivity.showAlert (builder.create(), "ImageAlert", true, false);
				}
				break;
			}
			case 1: {
				ProfileManager manager = ProfileManager.INSTANCE;
				String addressText = fragment.emailField.getText().toString();
				// The check is on length alone; any non-empty text is handed to the reset request,
				// whose outcome goes to AuthCompleteListener.
				if (addressText.length() == 0) {
					TappedApp.showWarningAlert ("Password Reset", "You must provide an email address");
				}
				else {
					manager.auth.sendPasswordResetEmail(addressText)
							.addOnCompleteListener(new AuthCompleteListener(manager, addressText, 1));
				}

				break;
			}
			default: {
				WebViewController webController = WebViewController.newInstanceWithString(TappedApp.resort.privacyHtml(), "Privacy");
				TappedApp.currentActivity.showFragmentDialog(webController, "privacyPopup");
				break;
			}
		}
	}
}
