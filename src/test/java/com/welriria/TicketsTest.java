/*
 * Launches the app from ticket links, each redeemed with the tickets service. It then checks the
 * ticket list shown on top, the same tickets on the More tab's page, the code dialog, and the
 * dialog for entering a code. enterCode wraps that dialog and turns its outcome into a string, or
 * null, so the tests can compare warnings directly.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.IndexPath;
import com.welriria.apis.TicketListController;

import app.lifts.AppPrefs;
import app.lifts.TicketManager;
import data.DictionaryList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A ticket code redeemed with the tickets service (stand-in server), the saved tickets and a ticket's code. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends Launch {
    /** A link is read on resume, which the expiry check stops once a configuration is held. */
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    @Test
    public void linkRedeemsTicketListedWithItsCode() {
        // The launch link's ticketcode is redeemed and the list page is opened on top; the row
        // shows the code in lower case.
        TabViewController activity = start("skiresort://mobileticket?ticketcode=QF7K2M9PX4A").get();

        TicketListController list = (TicketListController) top(activity);
        View row = row(list.getView(), "Adult Day Ticket");
        // The row's texts are joined with " | ", so the bracketed code, the status line and the
        // hint appear as one string.
        assertEquals("Adult Day Ticket\n[qf7k2m9px4a] | Active: valid until 2027-04-30\nTap to open your Direct-To-Lift code",
                String.join(" | ", texts(row)));
        // More → Tickets: the page made from MasterViews lists the tickets held.
        Fragment page = open(activity, "TicketListController");
        // The tab's page is a different fragment instance, yet it has to list the same row texts.
        assertNotSame(list, page);
        assertEquals(texts(row), texts(row(page.getView(), "Adult Day Ticket")));

        tap(row);
        // Tapping the row shows the code in a DialogFragment tagged showTicket; its window has to
        // show the ticket name and the holder's name.
        DialogFragment code = (DialogFragment) activity.fragmentManager.findFragmentByTag("showTicket");
        List<String> shown = texts(code.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Adult Day Ticket", "Sam Rivera")));
        String serial = ((TextView) code.getDialog().findViewById(R.id.ticketSerial)).getText().toString();
        // The serial has to be all digits and at least 16 of them.
        assertTrue(serial, serial.matches("\\d{16,}"));
        Bitmap image = ((BitmapDrawable) ((ImageView) code.getDialog().findViewById(R.id.codeImage)).getDrawable()).getBitmap();
        // Samples every fourth pixel across the middle row. A 400 px wide image gives 100 samples,
        // and the check needs at least one black sample and fewer than 100, so the image is
        // neither blank nor solid black.
        int black = 0;
        for (int x = 0; x < image.getWidth(); x += 4)
            black += image.getPixel(x, image.getHeight() / 2) == Color.BLACK ? 1 : 0;
        assertTrue("the code image has a pattern", black > 0 && black < image.getWidth() / 4);
    }

    @Test
    public void webLinkAndEnteredCodes() {
        TabViewController activity = start("https://slopeapps.example/mobileticket?ticketcode=QF3H8W4TB6C").get();
        TicketListController list = (TicketListController) top(activity);
        View expired = row(list.getView(), "Child Day Ticket");
        // The second text of an expired row is its status. The row is disabled, so it cannot be
        // opened.
        assertEquals("Expired: valid until 2026-03-15", texts(expired).get(1));
        assertFalse(expired.isEnabled());

        // The Create button waits for an 11-letter code; a saved code redeemed again stays one row.
        assertEquals("Ticket Not Found: No ticket has the code nope1234567.", enterCode(activity, list, "NOPE1234567"));
        // Eight letters keep Create disabled, so enterCode cancels the dialog and returns null.
        assertEquals(null, enterCode(activity, list, "QF3H8W4T"));
        // Redeeming a code that is already held must not add a second pending ticket; the filter
        // compares the lower-case form.
        enterCode(activity, list, "QF3H8W4TB6C");
        assertEquals(1, TicketManager.getInstance().pendingTickets.stream().filter(t -> t.code.equals("qf3h8w4tb6c")).count());

        // Removing a ticket (a swipe) is saved.
        int saved = ((DictionaryList) AppPrefs.getXmlDocument("tickets")).items.size();
        // Removes section 1, row 0, as a swipe would; the saved tickets list in AppPrefs has to
        // shrink by exactly one.
        list.removeItemAt(new IndexPath(1, 0));
        assertEquals(saved - 1, ((DictionaryList) AppPrefs.getXmlDocument("tickets")).items.size());
    }

    /** Create Ticket row, the code typed, Create: the warning shown as "title: message", or null while Create is off. */
    static String enterCode(TabViewController activity, TicketListController list, String code) {
        tap(list.getView(), "Create Ticket From Ticket Code");
        AlertDialog dialog = alert(activity, "createTicket");
        ((EditText) dialog.findViewById(R.id.ticketCode)).setText(code);
        // Create stays disabled until the typed code is accepted. Cancelling then keeps the dialog
        // from lingering into the next call.
        if (!dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Launch.settle();
            return null;
        }
        // The alert on top before Create is kept, so a new warning can be told apart from it.
        AlertDialog before = alert();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        // If no new alert appeared, or the entry dialog is still on top, Create went through
        // without a warning; that is reported as an empty string.
        if (alert() == before || alert() == dialog)
            return "";
        // The warning is read before the alert is dismissed, so the next alert() call does not
        // return it.
        String warning = alertText();
        alert().dismiss();
        return warning;
    }
}
