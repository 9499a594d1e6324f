/*
 * Hides the soft keyboard when the view this listener is attached to is touched, for one of two
 * dialog fragments chosen by kind: kind 0 for AccessDialogFragment and any other kind for
 * AccountFragment.
 */
package com.welriria.apis;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardDismissListener implements View.OnTouchListener {
	public final int kind;
    public final androidx.fragment.app.DialogFragment host;
    public KeyboardDismissListener(androidx.fragment.app.DialogFragment fragment, int kind) {
    	this.kind = kind;
        host = fragment;
    }
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
    	switch(kind) {
    	case 0: {
    		AccessDialogFragment fragment = (AccessDialogFragment)host;
			if (fragment.activity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// This uses the email field's window token with no flags, and only when some view
				// has focus.
				imm.hideSoftInputFromWindow(fragment.emailField.getApplicationWindowToken(), 0);
			}
			// Returning true consumes the touch, so the view gets no further touch handling of its
			// own.
			return true;
    	}
    	default: {
			AccountFragment fragment = (AccountFragment)host;
	        View focused = fragment.hostActivity.getCurrentFocus();
	        if (focused != null) {
	            InputMethodManager imm = (InputMethodManager) fragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	            // HIDE_NOT_ALWAYS keeps a keyboard showing if the user opened it explicitly.
	            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	        return true;
    	}
		}
	}
}
