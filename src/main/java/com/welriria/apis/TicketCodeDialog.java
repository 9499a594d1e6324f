/*
 * Shows a pending ticket full-screen as a QR code, along with its type, description, owner and
 * serial. While the dialog exists, the host activity's window is marked secure and set to full
 * brightness, and onDestroy undoes both. The ticket is looked up in onCreate, so onCreateDialog
 * depends on onCreate having run with a matching ticketID argument.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import app.main.BaseActivity;
import app.lifts.TicketManager;
import tickets.Ticket;

import java.util.EnumMap;

public class TicketCodeDialog extends DialogFragment {
	public Ticket ticket;
	public BaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int ticketKey = getArguments().getInt("ticketID");
		// Looks the ticket up by the int ticketID argument; onCreateDialog reads it with no null
		// check, so the key must match a pending ticket.
		this.ticket = TicketManager.getInstance().pendingTickets.get(ticketKey);
		this.activity = (BaseActivity) this.getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// FLAG_SECURE keeps the window out of screenshots and screen recordings and off non-secure
		// displays.
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		WindowManager.LayoutParams windowl = this.activity.getWindow().getAttributes();
		// 1 is the top of the 0 to 1 range and overrides the user's brightness setting for this
		// window.
		windowl.screenBrightness = 1; //this will keep backlight on and bright
		this.activity.getWindow().setAttributes(windowl);

		LayoutInflater inflater = this.activity.getLayoutInflater();

		// A null parent is used because the view becomes the dialog content through setView.
		View ticketView = inflater.inflate(R.layout.ticketview, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, R.style.DialogUpDownTheme);

		alertDialogBuilder.setView(ticketView).setPositiveButton("Done", new DialogActionListener(this, 6));

		// The dialog is created before the views are filled in; setView keeps these same view
		// objects, so the values set below still appear.
		AlertDialog alertDialog = alertDialogBuilder.create();

		ImageView logoView = (ImageView)ticketView.findViewById(R.id.logo);
		ImageView codeImageView = (ImageView)ticketView.findViewById(R.id.codeImage);
		TextView messsageView = (TextView)ticketView.findViewById(R.id.message);
		TextView typeView = (TextView)ticketView.findViewById(R.id.ticketType);
		TextView descriptionView = (TextView)ticketView.findViewById(R.id.ticketDescription);
		TextView ownerView = (TextView)ticketView.findViewById(R.id.ticketOwner);
		TextView serialView = (TextView)ticketView.findViewById(R.id.ticketSerial);

		messsageView.setText("Go to gondola and present this code to attendant");
		typeView.setText(this.ticket.getType());
		descriptionView.setText(this.ticket.getDescription());
		logoView.setImageResource(R.mipmap.ic_launcher);

		// Render the ticket serial as a square code image
		Bitmap barcodeBitmap = null;
		try {
			// The side length in pixels is 280 density-independent units, for example 840 px at
			// density 3.0.
			int size = (int) (TappedApp.density * 280.0);
			EnumMap<com.google.zxing.EncodeHintType, Object> hints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
			// A margin of 1 keeps a one-module quiet zone around the code.
			hints.put(com.google.zxing.EncodeHintType.MARGIN, Integer.valueOf(1));
			com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(this.ticket.serial, com.google.zxing.BarcodeFormat.QR_CODE, size, size, hints);
			barcodeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			// Copies the module matrix pixel by pixel, with set modules in black and unset ones in
			// white.
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					barcodeBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
		} catch (Exception e) {
			// leave the code image empty if encoding fails
		}
		codeImageView.setImageBitmap(barcodeBitmap);
		ownerView.setText(this.ticket.owner);
		serialView.setText(ticket.serial);

		return alertDialog;
	}

	@Override
	public void onDestroy() {
		// Passing flags 0 under the FLAG_SECURE mask turns off only that bit and leaves the other
		// window flags alone.
		this.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_SECURE);

		WindowManager.LayoutParams windowl = this.activity.getWindow().getAttributes();
		windowl.screenBrightness = -1; //restore backlight to default
		this.activity.getWindow().setAttributes(windowl);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		TappedApp.logScreenView("Action", "Tickets: display code");
		// After the base onStart has shown the dialog, its window is stretched to fill the screen
		// both ways over a dark gray backdrop.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}
}
