/*
 * Forwards a tap on a contact picture to the controller as an accessory tap on the row the holder
 * shows now.
 */
package handlers;

import android.view.View;

import com.welriria.apis.ContactTrackRowHolder;
import com.welriria.apis.ContactViewController;
import com.welriria.apis.IndexPath;

/**
 * The app's click listener for a contact's picture. Kind 2: opens the contact's detail page, as the
 * row's accessory button does.
 */
public final class ContactImageClickListener implements View.OnClickListener {
    public final int kind;
    public final ContactTrackRowHolder holder;
    public final ContactViewController controller;

    public ContactImageClickListener(int kind, ContactTrackRowHolder holder, ContactViewController controller) {
        this.kind = kind;
        this.holder = holder;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        IndexPath indexPath = holder.currentItem();
        // The holder's current item is read at tap time rather than at creation, so the row shown
        // when tapped is the one opened; null leaves the tap without effect.
        if (indexPath != null) {
            controller.tappedAccessoryAt(indexPath);
        }
    }
}
