/*
 * Configures an address-collection gate, launches the app, and checks the gate dialog. A malformed
 * address must be refused; a padded valid one must be accepted, posted to the configured URL, and
 * not asked for again on the next launch.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.app.TappedApp;

import data.Dictionary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The access gate, shown on resume where the resort collects addresses, until one is accepted. */
@RunWith(RobolectricTestRunner.class)
public class AccessTest extends Launch {
    /** The gate comes after the expiry check, which holds once a configuration is held. */
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    @Test
    public void gateTakesAValidAddressOnceAndPostsIt() {
        Dictionary gate = new Dictionary();
        // Dictionary.putString takes the value first and the key second.
        gate.putString("email", "accessMode");
        gate.putString("Tell us where to send the snow report.", "message");
        gate.putString("icon512", "logoImage");
        gate.putString("https://quillfeather.example/api/addresses", "url");
        TappedApp.resort.config.setObject(gate, "addressCollectionDictionary");

        TabViewController activity = app();
        AlertDialog dialog = alert(activity, "access");
        assertEquals(TappedApp.resort.displayName(), title(dialog));
        EditText address = dialog.findViewById(R.id.name);
        // No @ sign, so the gate shows a toast and stays open.
        address.setText("skier at example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertEquals("The email address is invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The surrounding spaces are trimmed before posting, as the asserted body shows.
        address.setText(" skier@example.com ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertNull(alert(activity, "access"));
        // Each recorded post is host and path without the scheme, a space, then the JSON body.
        assertEquals("quillfeather.example/api/addresses {\"address\":\"skier@example.com\"}", server.posted.get(0));
        // A fresh app() resume shows no gate, so the accepted address is remembered.
        assertNull(alert(app(), "access"));
    }
}
