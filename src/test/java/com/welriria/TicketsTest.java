package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import standin.StandInServer;

/** Job 27: a ticket code redeemed with the tickets service (stand-in server), the saved tickets and a ticket's code. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends Launch {
    /**
     * The stand-in server again, on a copy of its feeds without the remote configuration: once that is held, a resume
     * stops at the expiry check, before links and push payloads are read.
     */
    @BeforeClass
    public static void feedsWithoutConfiguration() throws Exception {
        Path feeds = Paths.get(Launch.class.getResource("/standin").toURI());
        Path copy = Files.createTempDirectory("standin");
        try (Stream<Path> files = Files.walk(feeds)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.endsWith("getResortConfig"))
                    Files.copy(file, copy.resolve(feeds.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.setProperty("standin.server", "127.0.0.1:" + StandInServer.start(0, copy.toFile()).port());
    }

    @Test
    public void linkRedeemsTicketListedWithItsCode() {
        TabViewController activity = Robolectric.buildActivity(TabViewController.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("skiresort://mobileticket?ticketcode=QF7K2M9PX4A"))).setup().get();
        Launch.settle();

        TicketListController list = (TicketListController) SyncTest.top(activity);
        View row = row(list.getView(), "Adult Day Ticket");
        assertEquals("Adult Day Ticket\n[qf7k2m9px4a] | Active: valid until 2027-04-30\nTap to open your Direct-To-Lift code",
                String.join(" | ", texts(row)));

        tap(row);
        DialogFragment code = (DialogFragment) activity.fragmentManager.findFragmentByTag("showTicket");
        List<String> shown = texts(code.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Adult Day Ticket", "Sam Rivera")));
        String serial = ((TextView) code.getDialog().findViewById(R.id.ticketSerial)).getText().toString();
        assertTrue(serial, serial.matches("\\d{16,}"));
        Bitmap image = ((BitmapDrawable) ((ImageView) code.getDialog().findViewById(R.id.codeImage)).getDrawable()).getBitmap();
        int black = 0;
        for (int x = 0; x < image.getWidth(); x += 4)
            black += image.getPixel(x, image.getHeight() / 2) == Color.BLACK ? 1 : 0;
        assertTrue("the code image has a pattern", black > 0 && black < image.getWidth() / 4);
    }

    @Test
    public void webLinkAndEnteredCodes() {
        TabViewController activity = Robolectric.buildActivity(TabViewController.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://slopeapps.example/mobileticket?ticketcode=QF3H8W4TB6C"))).setup().get();
        Launch.settle();
        TicketListController list = (TicketListController) SyncTest.top(activity);
        View expired = row(list.getView(), "Child Day Ticket");
        assertEquals("Expired: valid until 2026-03-15", texts(expired).get(1));
        assertFalse(expired.isEnabled());

        // The Create button waits for an 11-letter code; a saved code redeemed again stays one row.
        assertEquals("Ticket Not Found: No ticket has the code nope1234567.", enterCode(activity, list, "NOPE1234567"));
        assertEquals(null, enterCode(activity, list, "QF3H8W4T"));
        enterCode(activity, list, "QF3H8W4TB6C");
        assertEquals(1, TicketManager.getInstance().pendingTickets.stream().filter(t -> t.code.equals("qf3h8w4tb6c")).count());

        // Removing a ticket (a swipe) is saved.
        int saved = ((DictionaryList) AppPrefs.getXmlDocument("tickets")).items.size();
        list.removeItemAt(new IndexPath(1, 0));
        assertEquals(saved - 1, ((DictionaryList) AppPrefs.getXmlDocument("tickets")).items.size());
    }

    /** Create Ticket row, the code typed, Create: the warning shown as "title: message", or null while Create is off. */
    static String enterCode(TabViewController activity, TicketListController list, String code) {
        tap(row(list.getView(), "Create Ticket From Ticket Code"));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.fragmentManager.findFragmentByTag("createTicket")).getDialog();
        ((EditText) dialog.findViewById(R.id.ticketCode)).setText(code);
        if (!dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Launch.settle();
            return null;
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        if (warning == before || warning == dialog)
            return "";
        warning.dismiss();
        return shadowOf(warning).getTitle() + ": " + shadowOf(warning).getMessage();
    }

    /** The visible texts under view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The list row under root whose text starts with text. */
    static View row(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            while (!(root.getParent() instanceof RecyclerView))
                root = (View) root.getParent();
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A tap a second after the last one (lists ignore quicker taps). */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.performClick();
        Launch.settle();
    }

    /** Taps the home tile that shows text. */
    static void tile(TabViewController activity, String text) {
        View view = find(activity.findViewById(R.id.homeView), text);
        while (view.findViewById(R.id.cellButton) == null)
            view = (View) view.getParent();
        tap(view.findViewById(R.id.cellButton));
    }

    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
