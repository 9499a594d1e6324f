/*
 * Re-checks a dialog's positive button after each edit, with kind choosing the field and the rule;
 * the before-change and on-change callbacks do nothing. Kinds 0, 2 and 3 reach their fragment
 * through the DialogShowListener that created them, while the default kind expects a
 * TwoFieldDialog as the listener. Kinds 0 and 2 also strip double quotes from a name field.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.widget.Button;

import app.lifts.AppUtils;
import app.lifts.TwoFieldDialog;

public final class TextFieldWatcher implements TextWatcher {
	public final int kind;
    public final DialogInterface.OnShowListener listener;
    public final Button button;
    public TextFieldWatcher(DialogInterface.OnShowListener listener, Button button, int kind) {
        this.kind = kind;
    	this.listener = listener;
        this.button = button;
    }
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public final void afterTextChanged(Editable s) {
		switch(kind) {
		case 0: {
			DialogShowListener parent = (DialogShowListener)listener;
			String thisResortName = ((GroupListController) parent.fragment).groupNameField.getText().toString();
			// Rewriting the text fires afterTextChanged again; the second pass finds no quotes and
			// only recomputes the button. The caret is moved to the end because setText resets it.
			if (thisResortName.contains("\"")) {
				((GroupListController) parent.fragment).groupNameField.setText(thisResortName.replace("\"", ""));
				((GroupListController) parent.fragment).groupNameField.setSelection(((GroupListController) parent.fragment).groupNameField.getText().length());
			}
			// At least six characters are needed after quote removal; for example, ab"cdef becomes
			// abcdef and enables the button.
			AppUtils.setButtonEnabled(button, ((GroupListController) parent.fragment).groupNameField.getText().length() >= 6);
    		break;
		}
    	case 1: {
    		AppUtils.setButtonEnabled(button, Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches());
			break;
    	}
    	case 2: {
			DialogShowListener parent = (DialogShowListener)listener;
			// Whichever of the four shared fields changed, quote stripping always targets the name
			// field.
			String groupName = ((AccountFragment) parent.fragment).nameField.getText().toString();
			if (groupName.contains("\"")) {
				((AccountFragment) parent.fragment).nameField.setText(groupName.replace("\"", ""));
				((AccountFragment) parent.fragment).nameField.setSelection(((AccountFragment) parent.fragment).nameField.getText().length());
			}
			AccountFragment.updateSubmitButton((AccountFragment) parent.fragment, button);
			// Copying the password field's transformation keeps the repeat field masked or shown
			// in step with it.
			TransformationMethod transform = ((AccountFragment) parent.fragment).passwordField.getTransformationMethod();
	        ((AccountFragment) parent.fragment).passwordRptField.setTransformationMethod(transform);
    		break;
    	}
    	case 3: {
    		String ticketCode = s.toString();
    		// Both the fragment's codePattern and an exact length of 11 must hold, so a 10- or
    		// 12-character match leaves the button disabled.
    		AppUtils.setButtonEnabled(button, ((EnterTicketDialog) ((DialogShowListener) listener).fragment).codePattern.matcher(ticketCode).matches() && ticketCode.length() == 11);
    		break;
    	}
    	default:
    		TwoFieldDialog parent = (TwoFieldDialog)listener;
    		AppUtils.setButtonEnabled(button, parent.firstField.getText().length() > 0 && parent.secondField.getText().length() > 0);
		}
	}

}
