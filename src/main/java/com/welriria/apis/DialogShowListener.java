/*
 * Sets up a dialog's positive button once the dialog is shown, which is when the AlertDialog's
 * buttons exist; kind chooses the setup. Kinds 0 and 3 put an ActionClickListener on the button.
 * Kinds 1, 2, 3 and the default attach a TextFieldWatcher that carries this listener, so the
 * watcher can reach the same fragment and button. The fragment must be the type each kind casts
 * to.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.lifts.AppUtils;

public final class DialogShowListener implements DialogInterface.OnShowListener {
	public final int kind;
    public final androidx.fragment.app.Fragment fragment;
    public DialogShowListener(androidx.fragment.app.Fragment fragment, int kind) {
    	this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onShow(DialogInterface dialog) {
    	switch(kind) {
    	case 0: {
            ((AlertDialog) dialog).alertController.mButtonPositive.setOnClickListener(new ActionClickListener(this, 0));
    		break;
    	}
    	case 1: {
            Button button = ((AlertDialog) dialog).alertController.mButtonPositive;
            // The button starts disabled, and the watcher enables it once the group name reaches
            // six characters.
            AppUtils.setButtonEnabled(button, false);
            ((GroupListController) fragment).groupNameField.addTextChangedListener(new TextFieldWatcher(this, button, 0));
    		break;
    	}
    	case 2: {
            Button button = ((AlertDialog) dialog).alertController.mButtonPositive;
            // The starting state reflects any prefilled email text; later edits are judged against
            // the email pattern.
            AppUtils.setButtonEnabled(button, ((GroupMembersController) fragment).emailField.getText().length() > 0);
            ((GroupMembersController) fragment).emailField.addTextChangedListener(new TextFieldWatcher(this, button, 1));
    		break;
    	}
    	case 3: {
            Button button = ((AlertDialog) dialog).alertController.mButtonPositive;
            // One watcher is shared by all four account fields and kept in inputWatcher, so an
            // edit to any of them re-evaluates the submit button.
            AccountFragment.updateSubmitButton((AccountFragment) fragment, button);
            ((AccountFragment) fragment).inputWatcher = new TextFieldWatcher(this, button, 2);
          	((AccountFragment) fragment).emailField.addTextChangedListener(((AccountFragment) fragment).inputWatcher);
            ((AccountFragment) fragment).passwordField.addTextChangedListener(((AccountFragment) fragment).inputWatcher);
            ((AccountFragment) fragment).passwordRptField.addTextChangedListener(((AccountFragment) fragment).inputWatcher);
            ((AccountFragment) fragment).nameField.addTextChangedListener(((AccountFragment) fragment).inputWatcher);
            
            button.setOnClickListener(new ActionClickListener(this, 5));
    		break;
    	}
    	default:
            Button button = ((AlertDialog) dialog).alertController.mButtonPositive;
            AppUtils.setButtonEnabled(button, false);
            ((EnterTicketDialog) fragment).ticketCodeInput.addTextChangedListener(new TextFieldWatcher(this, button, 3));
    	}
    }
}
