/*
 * Routes the soft keyboard's Done action to AccessDialogFragment.submitAccess for the owning
 * fragment and returns its result; every other action returns false so the default handling runs.
 */
package com.welriria.apis;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final AccessDialogFragment owner;

    public EditorActionListener(AccessDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int action, KeyEvent e) {
        if (action == EditorInfo.IME_ACTION_DONE) {
            return AccessDialogFragment.submitAccess(owner);
        }
        return false;
    }
}
