/*
 * Handles both buttons of the ticket-entry dialog. It picks its behaviour from the action fixed at
 * construction, not from the button index Android passes. The create path lowercases the typed
 * code, closes the dialog and asks the ticket manager to redeem it.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.lifts.TicketManager;

public final class EnterTicketClickListener implements DialogInterface.OnClickListener {
	public static final int ON_BTN_CANCEL = 0;
	public static final int ON_BTN_CREATE = 1;

	public final int action;
	public final EnterTicketDialog dialog;

	public EnterTicketClickListener(EnterTicketDialog dlg, int action){
		this.action = action;
		this.dialog = dlg;
	}

	@Override
	public void onClick(DialogInterface dlg, int button) {
		switch (action) {
			case ON_BTN_CANCEL:
				dialog.dismiss();
				break;
			default:
				// The code is read before the dialog is dismissed.
				String ticketCode = dialog.ticketCodeInput.getText().toString().toLowerCase();
				dialog.dismiss();
				TicketManager.getInstance().redeemTicket(ticketCode);
				break;
		}
	}
}
