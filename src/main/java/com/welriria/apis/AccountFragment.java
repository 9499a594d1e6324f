/*
 * Presents the sign-up, sign-in and account-edit form as a dialog that back presses and outside
 * touches do not dismiss. newInstance stores a displayMode in the arguments (2 for editing,
 * otherwise 0 or 1 by whether the profile has an email address), onCreate reads it back, and
 * onCreateDialog inflates the layout, binds the view fields, wires click and tab listeners, then
 * calls updateFormMode to shape the form for that mode. An image picked for the avatar returns
 * through onActivityResult and is downsampled before display. accountListener is registered on
 * TappedApp.notifier in onCreateDialog and removed in onDestroyView.
 */
package com.welriria.apis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import app.main.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;
import java.io.InputStream;

public class AccountFragment extends DialogFragment {
	public IntentFilter accountFilter;
	public final ReloadReceiver accountListener;
	/**
	 * Set once a newly picked image has decoded into avatarBitmap.
	 */
	public boolean avatarChanged;
	/**
	 * 0 = new user, 1 = returning user, 2 = editing an existing account; for 0 and 1 it is also
	 * the index of the matching sign-in tab.
	 */
	public int displayMode;
	public ImageView avatarView;
	public TabLayout signinTabs;
	public EditText nameField;
	public EditText emailField;
	public BaseActivity hostActivity;
	public EditText passwordField;
	public EditText passwordRptField;
	public TextView deleteView;
	public Button forgotButton;
	public TextView emailLabelView;
	public TextWatcher inputWatcher;
	public TextView policyView;
	public Button privacyButton;
	public ViewGroup topStack;
	public ViewGroup reenterStack;
	public ViewGroup bottomStack;
	public final TabSelectListener tabListener;
	public static String explanationText;
	public static String policyText;

	public String emailAddress;
	public String displayName;
	public String passwordValue;

	public int tabIndex;
	public Dictionary accountData;
	/**
	 * Null means no avatar is shown; AccountClickListener then opens the picker directly instead
	 * of the change/remove list.
	 */
	public Bitmap avatarBitmap = null;
	public boolean isDirty;

	public AccountFragment() {
		tabListener = new TabSelectListener(this, 1);
		accountListener = new ReloadReceiver(this, 12);
	}

	static {
		// Chosen once, when the class loads: the leaderboard is mentioned only when
		// TappedApp.isNotWatch is true.
		if (TappedApp.isNotWatch) {
			policyText = "We use your email address to authenticate you and to enable the resort to contact you. Your display name identifies you on the leaderboard and on the trail map when you share your location. See Privacy Policy for more information.";
			explanationText = "Sign in so that you can share your location and post your tracking statistics to the leaderboard.";
		} else {
			policyText = "We use your email address to authenticate you and to enable the resort to contact you. Your display name identifies you on the trail map when you share your location. See Privacy Policy for more information.";
			explanationText = "Sign in so that you can share your location with friends.";
		}
	}

	/**
	 * The button is enabled only when each required field has text: email and password always,
	 * plus repeat password and name in modes 0 and 2. Example: mode 1 with email and password
	 * filled enables it even with an empty name; mode 0 with the name empty keeps it disabled.
	 */
	public static void updateSubmitButton(AccountFragment fragment, Button button) {
		boolean pwIsSet = fragment.passwordField.getText().length() > 0;
		boolean addressIsSet = fragment.emailField.getText().length() > 0;
		boolean enabled = pwIsSet && addressIsSet;
		if (fragment.displayMode == 0 || fragment.displayMode == 2) {
			boolean repeatIsSet = fragment.passwordRptField.getText().length() > 0;
			enabled = repeatIsSet && enabled && fragment.nameField.getText().length() > 0;
		}
		AppUtils.setButtonEnabled(button, enabled);
	}

	/**
	 * Returning users are detected by a stored email_address: a profile without one opens in mode
	 * 0, with one in mode 1.
	 */
	public static AccountFragment newInstance(boolean isReadonly) {
		AccountFragment fragment = new AccountFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		args.putString("pageTitle", "Account Settings");
		if (isReadonly) {
			args.putInt("displayMode", 2);
		} else {
			ProfileManager data = ProfileManager.INSTANCE;
			args.putInt("displayMode", data.profile.getString("email_address") == null ? 0 : 1);
		}
		return fragment;
	}
	/*
	 Data Updaters
	 Data Updaters
	 */

	public final void updateFormMode() {
		// New accounts start with empty email and password and show the repeat-password and lower
		// sections.
		if (this.displayMode == 0) {
			this.passwordField.setText(null);
			this.passwordField.setHint(R.string.passwordHint);
			this.emailField.setText(null);
			this.reenterStack.setVisibility(View.VISIBLE);
			this.bottomStack.setVisibility(View.VISIBLE);
			this.forgotButton.setVisibility(View.GONE);

			// For app type 6 only, an extra notice is shown whenever this method runs in mode 0.
			if (TappedApp.appType == 6) {
				TappedApp.showWarningAlert("Creating Your Account",
						"We hope soon to offer access to prior year Leaderboard data. If you would like to view your prior data when available, please create your account with the email address and name you used previously.");
			}
		}

		// A separate test from mode 0 above; the else below acts only for mode 2, so other values
		// change nothing further.
		if (this.displayMode == 1) {
			this.emailField.setText(ProfileManager.INSTANCE.profile.getString("email_address"));
			this.passwordField.setText(ProfileManager.INSTANCE.profile.getString("password"));
			this.passwordField.setHint((CharSequence) null);
			this.reenterStack.setVisibility(View.GONE);
			this.bottomStack.setVisibility(View.GONE);
			this.forgotButton.setVisibility(View.VISIBLE);
		} else {
			// Edit mode greys the email, makes it unfocusable and drops its background, hides the
			// sign-in and privacy controls, and prefills name, both password fields and the saved
			// avatar.
			if (this.displayMode == 2) {
				this.topStack.setVisibility(View.GONE);
				this.deleteView.setVisibility(View.GONE);
				this.emailLabelView.setTextColor(Color.LTGRAY);
				this.emailField.setTextColor(Color.LTGRAY);
				this.emailField.setBackgroundResource(android.R.color.transparent);
				this.emailField.setFocusable(false);
				this.policyView.setText("Edit items on this screen to change your account settings.");
				this.forgotButton.setVisibility(View.GONE);
				this.privacyButton.setVisibility(View.GONE);

				this.nameField.setText(ProfileManager.INSTANCE.profile.getString("display_name"));
				this.passwordField.setText(ProfileManager.INSTANCE.profile.getString("password"));
				this.passwordRptField.setText(ProfileManager.INSTANCE.profile.getString("password"));
				this.emailField.setText(ProfileManager.INSTANCE.profile.getString("email_address"));
				this.avatarBitmap = AppUtils.savedProfileImage();
				this.avatarView.setImageBitmap(this.avatarBitmap);
			}
		}
	}
	/*
	 Activity Lifecycle
	 Activity Lifecycle
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the picker launched from AccountClickListener.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			Bitmap bitmapImage = null;
			try {
				// Decoding runs under AppUtils.bitmapLock. Any other decoding that takes the same
				// lock cannot run at the same time.
				synchronized (AppUtils.bitmapLock) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// The first pass reads only the dimensions; a second stream is opened below
					// because this one is consumed and closed.
					try (InputStream boundsStream = TappedApp.appContext.getContentResolver().openInputStream(selectedImage)) {
						BitmapFactory.decodeStream(boundsStream, null, opts);
					}
					int originalHeight = opts.outHeight;
					int originalWidth = opts.outWidth;
					// find the sample size that brings both sides down to about 80 pixels
					int i = 2;
					// Doubles i until either side divided by i is 80 or less, then backs off one
					// step, so both decoded sides stay above about 80 unless the picture is
					// already small. Example: 1000×600 stops at i = 8 (600/8 = 75), giving sample
					// size 4 and about 250×150; a 100×100 image stops at i = 2 and decodes at full
					// size.
					while (true) {
						if (originalWidth / i <= 80) {
							break;
						}
						if (originalHeight / i <= 80) {
							break;
						}
						i *= 2;
					}
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = i / 2;
					try (InputStream imageStream = TappedApp.appContext.getContentResolver().openInputStream(selectedImage)) {
						bitmapImage = BitmapFactory.decodeStream(imageStream, null, opts);
					}
				}
			} catch (Exception e) {
			}
			// If decoding fails, this is null, and the avatar stays as it was.
			if (bitmapImage != null) {
				this.avatarBitmap = bitmapImage;
				this.avatarView.setImageBitmap(bitmapImage);
				this.avatarChanged = true;
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here because onCreateDialog and the click listeners use it; the host must be a
		// BaseActivity or the cast fails.
		this.hostActivity = (BaseActivity)this.getActivity();
		// The three actions that accountListener will hear once registered in onCreateDialog.
		this.accountFilter = new IntentFilter(ProfileManager.ACTION_PROFILE_UPDATED);
		this.accountFilter.addAction(ProfileManager.ACTION_AUTH_CHANGED);
		this.accountFilter.addAction(LeaderboardManager.leaderNameCheckAction);

		// Requires the arguments set by newInstance; a fragment built another way has no Bundle to
		// read from.
		this.displayMode = this.getArguments().getInt("displayMode");
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Create Dialog
		// Create Dialog
		View v = this.hostActivity.getLayoutInflater().inflate(R.layout.fragview_profile, null);
		View sv = v.findViewById(R.id.profileView);
		AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity, R.style.LargeDialog);
		AlertDialog.Builder titledAlert = alert.setView(v).setTitle(this.getArguments().getString("pageTitle"));
		titledAlert.setPositiveButton("Done", null);
		titledAlert.setNegativeButton("Cancel", new DialogActionListener(this, 4));
		final Dialog d = alert.create();
		d.setOnShowListener(new DialogShowListener(this, 3));
		sv.setOnTouchListener(new KeyboardDismissListener(this, 1));

		// Init Fields
		// Init Fields
		this.topStack = v.findViewById(R.id.topStack);
		ViewGroup privacyStack = v.findViewById(R.id.passwordStack);
		this.reenterStack = v.findViewById(R.id.reenterStack);
		this.bottomStack = v.findViewById(R.id.bottomStack);

		// Tabs are added as New User then Returning User, so tab indices 0 and 1 line up with
		// displayMode 0 and 1.
		this.signinTabs = (TabLayout)v.findViewById(R.id.signinMode);
		TabLayout.Tab tab = this.signinTabs.newTab();
		tab.setText("New User");
		this.signinTabs.addTab(tab);
		tab = this.signinTabs.newTab();
		tab.setText("Returning User");
		this.signinTabs.addTab(tab);
		this.signinTabs.addOnTabSelectedListener(this.tabListener);
		TextView et = (TextView)v.findViewById(R.id.explanation);
		et.setText(explanationText);
		this.avatarView = v.findViewById(R.id.avatar);
		// The mode argument of each AccountClickListener picks its action: 0 avatar, 1 password
		// reset, 2 privacy.
		this.avatarView.setOnClickListener(new AccountClickListener(this, 0));
		this.nameField = v.findViewById(R.id.name);
		this.emailField = v.findViewById(R.id.email);
		this.emailLabelView = v.findViewById(R.id.emailLabel);
		this.passwordField = v.findViewById(R.id.password);
		this.passwordRptField = v.findViewById(R.id.passwordRpt);
		this.deleteView = v.findViewById(R.id.delete);
		this.forgotButton = v.findViewById(R.id.forgotButton);
		this.forgotButton.setOnClickListener(new AccountClickListener(this, 1));
		this.policyView = v.findViewById(R.id.policy);
		this.policyView.setMovementMethod(new ScrollingMovementMethod());
		this.policyView.setText(policyText);
		this.privacyButton = v.findViewById(R.id.privacy);
		this.privacyButton.setOnClickListener(new AccountClickListener(this, 2));
		// BroadCast Receiver
		// BroadCast Receiver
		TappedApp.notifier.registerReceiver(this.accountListener, this.accountFilter);

		// Only two tabs exist, so edit mode (2) selects none; tabListener is already attached, so
		// the selection in modes 0 and 1 is reported to it.
		if (this.displayMode != 2) {
			this.signinTabs.getTabAt(this.displayMode).select();
		}
		// Must follow the view lookups above, since it writes to those fields.
		this.updateFormMode();
		this.setCancelable(false);

		return d;
	}

	public void onDestroyView() {
		super.onDestroyView();
		TappedApp.notifier.unregisterReceiver(this.accountListener);
	}

}
