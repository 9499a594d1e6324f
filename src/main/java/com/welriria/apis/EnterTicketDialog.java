/*
 * Builds a non-cancelable alert dialog with one code field, titled from the pageTitle argument.
 * Its Create and Cancel buttons are each wired to an EnterTicketClickListener, which reads
 * ticketCodeInput back from this fragment.
 */
package com.welriria.apis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import app.main.BaseActivity;

import java.util.regex.Pattern;

public class EnterTicketDialog extends DialogFragment {
	public Pattern codePattern;

	public BaseActivity activity;
	public EditText ticketCodeInput;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Matches only ASCII letters and digits, and also matches the empty string because of the
		// star.
		this.codePattern = Pattern.compile("^[a-zA-Z0-9]*$");
		this.activity = (BaseActivity) this.getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is shown, with a pageTitle string; with no
		// arguments at all this line throws.
		String title = getArguments().getString("pageTitle");

		// Null parent view because it will go in the dialog layout
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, R.style.DialogTheme);

		@SuppressLint("InflateParams")
		View ticketView = this.activity.getLayoutInflater().inflate(R.layout.dialog_enterticket, null);
		ticketCodeInput = (EditText) ticketView.findViewById(R.id.ticketCode);

		AlertDialog.Builder builder = alertDialogBuilder.
				setView(ticketView).
				setTitle(title);

		// Both button calls reach the same builder that create() uses below, because the chained
		// setters return that same instance.
		builder.setPositiveButton("Create", new EnterTicketClickListener(this, EnterTicketClickListener.ON_BTN_CREATE));
		builder.setNegativeButton("Cancel", new EnterTicketClickListener(this, EnterTicketClickListener.ON_BTN_CANCEL));

		Dialog alertDialog = alertDialogBuilder.create();
		alertDialog.setOnShowListener(new DialogShowListener(this, 4));
		// With cancelable off, back presses and outside taps don't close the dialog, so only the
		// two buttons do.
		setCancelable(false);

		alertDialog.getWindow().setBackgroundDrawable(TappedApp.transparentDrawable);

		return alertDialog;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
