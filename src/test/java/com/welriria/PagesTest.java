/*
 * Exercises the cams list and image viewer; the web list's pages, bundled PDF and directions; the
 * contacts directory with its calls, mail, detail page and emergency SMS; and the
 * acknowledgements. The window is very tall, so the list rows reached by child index are all laid
 * out. pinch() builds a complete two-finger gesture event by event, and dialogTexts() reads the
 * text of the most recent dialog. The contacts tests also drive the location manager that the
 * tracker singleton keeps across tests, plus the ContactsManager singleton's fetching flag and its
 * stored check date and ETag.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.AcknowledgementsController;
import com.welriria.apis.CameraFragment;
import com.welriria.apis.ContactDetailController;
import com.welriria.apis.WebListViewController;
import com.welriria.apis.WebViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.CamManager;
import app.lifts.ContactsManager;
import app.lifts.GpsTracker;
import data.Dictionary;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Cams, web pages, resort contacts and acknowledgements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PagesTest extends Launch {
    /**
     * Reads whichever dialog the shadow recorded last, so it must be called right after the dialog
     * of interest opens.
     */
    static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Two fingers moving apart across the middle of the view, from the given half-span to the other. */
    static void pinch(View view, float fromHalf, float toHalf) {
        // Every event shares one downTime, as the events of one gesture must, and each step comes
        // 20 ms after the last.
        long downTime = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (int step = 0; step <= 12; step++) {
            // half stays at fromHalf for steps 0 and 1, then moves a tenth of the way per step up
            // to step 11, and holds at toHalf for step 12. For example, from 60 to 190, step 6
            // gives 60 + 130 * 5 / 10 = 125.
            float half = fromHalf + (toHalf - fromHalf) * Math.max(0, Math.min(10, step - 1)) / 10f;
            // Step 0 puts the first finger down, step 1 puts the second finger (pointer index 1)
            // down, step 12 lifts that second finger, and every step between is a move.
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == 12 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            // Only the first event carries a single pointer. From the second finger's down onward,
            // both pointers appear in every event, including the pointer-up.
            int count = step == 0 ? 1 : 2;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                properties[i] = new MotionEvent.PointerProperties();
                properties[i].id = i;
                properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[i] = new MotionEvent.PointerCoords();
                // Pointer 0 sits left of centre and pointer 1 right of it, at the same y, so the
                // span between them is 2 * half.
                coords[i].x = i == 0 ? x - half : x + half;
                coords[i].y = y;
                coords[i].pressure = coords[i].size = 1;
            }
            // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId
            // 0, edgeFlags 0, source 0 and flags 0.
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + step * 20L, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void camsListImagesViewerZoomsAndLiveStreamToggles() {
        TabViewController activity = Launch.app();
        ViewGroup list = list(open(activity, "CamViewController"));
        // Each cam is a title row followed by an image row with no text, so the Summit image is
        // child 1.
        assertEquals(List.of("Summit", "", "Base Lodge", ""), texts(list));
        View summitImage = list.getChildAt(1).findViewById(R.id.cellImage);
        Object summit = ((BitmapDrawable) ((android.widget.ImageView) summitImage).getDrawable()).getBitmap();
        // The list must show a bitmap equal to CamManager's cached cam_image0, which is 640 pixels
        // wide.
        assertEquals(CamManager.getInstance().bitmapCache.get("cam_image0"), summit);
        assertEquals(640, CamManager.getInstance().bitmapCache.get("cam_image0").getWidth());

        tap(summitImage);
        CameraFragment viewer = (CameraFragment) top(activity);
        assertEquals(summit, ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap());
        // Fitted to the screen, and a pinch zooms in up to the screen density.
        float fit = Math.min(viewer.imageView.getWidth() / 640f, viewer.imageView.getHeight() / 400f);
        assertEquals(fit, viewer.imageView.getCurrentZoom(), 0.001f);
        // Spreading the fingers from 120 to 380 pixels apart would more than triple the zoom. The
        // zoom must instead stop at the screen density.
        pinch(viewer.imageView, 60, 190);
        assertEquals(TappedApp.density, viewer.imageView.getCurrentZoom(), 0.001f);
        // A cam with a live stream explains the camera button once.
        assertTrue(dialogTexts().contains("Video Cams"));

        viewer.modeButton.performClick();
        assertEquals(View.VISIBLE, viewer.playerView.getVisibility());
        assertEquals(View.GONE, viewer.imageView.getVisibility());
        assertEquals("Summit \u25c9", viewer.titleView.getText().toString());
        assertTrue(viewer.exoPlayer.isPlaying());
        viewer.modeButton.performClick();
        assertFalse(viewer.exoPlayer.isPlaying());
        assertEquals(View.VISIBLE, viewer.imageView.getVisibility());
        assertEquals("Summit", viewer.titleView.getText().toString());

        // Closing the viewer returns to the cams list.
        viewer.getView().findViewById(R.id.closeButton).performClick();
        Launch.settle();
        assertTrue(top(activity).getClass().getSimpleName().equals("CamViewController"));
    }

    @Test
    public void webListOpensPagesBundledPdfAndDirections() throws Exception {
        TabViewController activity = Launch.app();
        ViewGroup list = list(open(activity, "WebListViewController"));
        // After a row with no text, each row carries a title and a subtitle. So child 1 is
        // tickets, child 4 the trail guide and child 5 directions.
        assertEquals(List.of("", "Lift Tickets", "Lift Tickets and Passes", "Lessons", "Ski and Ride Lessons", "Lodging",
                "Where to Stay", "Trail Guide", "Printable Trail Guide", "Directions", "Getting Here"), texts(list));

        tap(list.getChildAt(1).findViewById(R.id.bigButton));
        WebViewController page = (WebViewController) top(activity);
        assertEquals("Lift Tickets", activity.toolbar.getTitle().toString());
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals("https://www.quillfeather.example/tickets", shadowOf(web).getLastLoadedUrl());
        // A page pushed from this list hides its done button.
        assertEquals(View.GONE, page.getView().findViewById(R.id.doneButton).getVisibility());
        // Back pops the web page so the list is on top again for the next tap.
        activity.onBackPressed();
        Launch.settle();

        // The bundled PDF is copied to the cache and handed to a viewer; the list stays on top.
        tap(list.getChildAt(4).findViewById(R.id.bigButton));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        // The file provider URI escapes the space in the cached file's name as %20.
        assertEquals("content://com.welriria.JAYPEAK.fileprovider/cache/Trail%20Guide.pdf", pdf.getData().toString());
        // The cached copy is checked by its leading PDF signature.
        assertTrue(new String(Files.readAllBytes(new File(activity.getCacheDir(), "Trail Guide.pdf").toPath())).startsWith("%PDF"));
        assertTrue(top(activity) instanceof WebListViewController);

        tap(list.getChildAt(5).findViewById(R.id.bigButton));
        // The destination is URL-encoded with + for spaces, and the request asks for driving
        // directions.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=Quillfeather+Mountain+Base+Lodge&travelmode=driving",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void contactsFromDirectoryCallDetailAndEmergencySms() {
        // Location permission and hasGps are set up front; the emergency SMS below is only sent
        // once a simulated fix arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        TabViewController activity = Launch.app();
        TappedApp.hasGps = true;
        // The tracker keeps the location service of the process's first start (these tests share it).
        LocationManager locations = GpsTracker.getInstance().locationManager;
        // The provider is enabled on the tracker's own manager rather than the activity's, so the
        // simulated fix below reaches the tracker.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ViewGroup list = list(open(activity, "ContactViewController"));
        // The fetched directory (Summit Grill without hours there), grouped by section, only contacts with the
        // bundled tag (not the summer Bike Park); today's hours.
        assertEquals(List.of("Dining", "Base Lodge Cafe", "7:30 AM\u20134:30 PM", "Summit Grill", "", "Services",
                "Guest Services", "", "Rental Shop", "", "Ski and Ride School", ""), texts(list));

        // Child 0 is the Dining header, so child 1 is the first contact; tapping the row asks to
        // confirm a call.
        tap(list.getChildAt(1));
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().containsAll(List.of("Base Lodge Cafe", "802-555-0110")));
        // Confirming starts a tel: intent with the contact's number.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertEquals("tel:802-555-0110", shadowOf(activity).getNextStartedActivity().getData().toString());

        // Guest Services' buttons: phone, map and e-mail.
        tap(list.getChildAt(4).findViewWithTag("mailto"));
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getData().toString());
        assertEquals("guestservices@quillfeather.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The accessory image opens the contact's detail page instead of the call dialog.
        tap(list.getChildAt(1).findViewById(R.id.cellImageAccessory));
        Fragment detail = top(activity);
        assertTrue(detail instanceof ContactDetailController);
        assertEquals("Details", activity.toolbar.getTitle().toString());
        assertTrue(texts(detail.getView()).containsAll(List.of("Base Lodge Cafe", "Phone.",
                "802-555-0110.  Tap to place a call", "Map", "See location on base area map")));
        // Child 2 of the detail list is a WebView holding an HTML hours table, and Sunday's cell
        // must hold the hours in italics.
        String hours = shadowOf((WebView) list(detail).getChildAt(2)).getLastLoadDataWithBaseURL().data;
        assertTrue(hours, hours.contains("Sunday</div><div class=\"rTableCell\"><i>8:00 AM\u20134:00 PM"));

        // The emergency contact is the first of the directory's emergency group with the bundled tag.
        shadowOf(activity).clickMenuItem(R.id.menu_emergency);
        Launch.settle();
        assertTrue(dialogTexts().containsAll(List.of("Ski Patrol", "Ski patrol, I need help at this location:",
                "Send Location by SMS", "Call", "Show Latitude, Longitude")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Launch.settle();
        Location fix = place(44.5, -72.0);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        Launch.settle();
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The SMS goes to the emergency contact, and its body gives the coordinates to six
        // decimals.
        assertEquals("smsto:802-555-0100", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains("Latitude: 44.500000 Longitude -72.000000"));
    }

    @Test
    public void contactsDirectoryIsFetchedAgainOnlyWhenChanged() {
        Launch.app();
        ContactsManager contacts = ContactsManager.getInstance();
        // Each return to the foreground asks for the directory when the last check is over an hour old.
        AppPrefs.putDate("lastContactsCheck", new Date(System.currentTimeMillis() - 7200000L));
        // With the last check two hours old, the refresh starts a fetch, and fetching reads true
        // until the response is handled.
        contacts.refreshContacts();
        assertTrue(contacts.fetching);
        Launch.settle();
        // The root object is kept so that a later not-modified answer can be checked by identity.
        Dictionary fetched = contacts.contactsRoot;
        assertTrue(fetched.getList("contactGroups").items.size() > 0);
        assertTrue(AppPrefs.prefs.contains("lastContactsETag"));
        contacts.refreshContacts();
        assertFalse("checked within the hour", contacts.fetching);

        // Two hours later it asks with the ETag, and "not modified" keeps the directory.
        AppPrefs.putDate("lastContactsCheck", new Date(System.currentTimeMillis() - 7200000L));
        contacts.refreshContacts();
        assertTrue(contacts.fetching);
        Launch.settle();
        // The same directory object is still held after the not-modified answer, while the check
        // date was moved to within the last minute.
        assertSame(fetched, contacts.contactsRoot);
        assertTrue(AppPrefs.getDate("lastContactsCheck").getTime() > System.currentTimeMillis() - 60000L);
    }

    @Test
    public void acknowledgementsListOpensLicenceText() {
        TabViewController activity = Launch.app();
        // Clicking the item through the shadow activity goes through the options handler, as the
        // menu would.
        shadowOf(activity).clickMenuItem(R.id.about_acknowledge);
        Launch.settle();
        Fragment acknowledgements = top(activity);
        assertTrue(acknowledgements instanceof AcknowledgementsController);
        // ical4k is listed only when the events come from an iCalendar feed.
        assertEquals(List.of("", "OkHttp", "ZXing"), texts(list(acknowledgements)));

        // Row 1 is the first library, after an empty header row.
        tap(list(acknowledgements).getChildAt(1).findViewById(R.id.cellImageAccessory));
        assertEquals("OkHttp", activity.toolbar.getTitle().toString());
        // The licence is loaded as HTML data, not by URL.
        String licence = shadowOf((WebView) top(activity).getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(licence.contains("Copyright 2019 Square, Inc."));
        assertTrue(licence.contains("Apache License, Version 2.0"));
        assertTrue(licence.contains("https://square.github.io/okhttp/"));
    }
}
