package app.main;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.g4_2;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationListenerCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateModule;
import com.welriria.JAYPEAK.R;
import com.welriria.apis.AccessDialogFragment;
import com.welriria.apis.AcknowledgementsController;
import com.welriria.apis.ChoiceDialog;
import com.welriria.apis.HomeViewController;
import com.welriria.apis.SettingsFragment;
import com.welriria.apis.WebViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.ContactsManager;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import app.lifts.DriveCallback;
import app.lifts.DriveSyncManager;
import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.LoadCallback;
import app.lifts.LocationTask;
import app.lifts.PushCallback;
import app.lifts.PushwooshManager;
import app.lifts.RegionManager;
import app.lifts.RemoteDataCache;
import app.lifts.StravaUploader;
import app.lifts.TicketManager;

import util.AppStateReceiver;
import tasks.HideBarsRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import m8.k_2;
import m8.r_2;

import callbacks.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.StringValue;

import events.BarsListener;

import update.VersionCheckListener;

public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, LocationListenerCompat {
    public float toolbarAlpha;
    public static final String BACKSTACK_ACTION = TappedApp.packageName + ".backstackChanged";
    /**
     * The five permission arrays are parallel. A permission's position here indexes
     * permissionExplanations, permissionTitles, permissionErrorTitles and
     * permissionDeniedMessages, and also serves as the request code. Entries must be added,
     * removed or reordered in all five together.
     */
    public static final String[] permissions = { "android.permission.ACCESS_FINE_LOCATION",
                                                       "android.permission.ACCESS_BACKGROUND_LOCATION",
                                                       "android.permission.READ_CONTACTS",
                                                       "android.permission.CAMERA",
                                                       "android.permission.POST_NOTIFICATIONS"
                                                     };
    /**
     * These strings are built once, when the class is initialised. TappedApp.resort must
     * already be set before BaseActivity is first touched, and the resort name stays fixed from
     * then on.
     */
    public static final String[] permissionExplanations = {"To show your location on the trail map, track your location during runs, share your location at the resort with friends, or receive location-specific alerts, the app needs access to your precise location.",
                                                      String.format("Would you like to receive special messages while you are at %s? To receive these messages you must allow access to your location all the time so that the app knows when you are at the resort.\n\nWhen you allow access all the time, the app ignores your location outside the resort.", TappedApp.resort.resortName()),
                                                      "The app needs your permission to access Contacts for phone numbers and email addresses of friends. The app uses contact information only when you invite friends to share locations or to join leaderboard groups.",
                                                      "To access the camera.",
                                                      "To alert you when GPS tracking starts and stops, and when the resort has sent you a message, the app needs your permission to display notifications."
                                                    };
    public static final String[] permissionTitles = {"Location Access",
                                                "Resort Notifications",
                                                "Contacts Access",
                                                "Camera Access",
                                                "Receive Notifications"
                                              };
    public static final String[] permissionErrorTitles = {"Location Unavailable",
                                                     "Location Unavailable",
                                                     "Contacts Unavailable",
                                                     "Camera access is disallowed",
                                                     "Notifications are disabled"
                                                   };
    public static final String[] permissionDeniedMessages = {"see your precise location",
                                                        "see your location",
                                                        "see your contacts",
                                                        "use the camera",
                                                        "show notifications"
                                                      };
    public boolean barsHidden;
    public int emergencyMode;
    public PopupWindow locationPopup;
    public HideBarsRunnable hideBarsTask;
    public Toolbar toolbar;
    public FragmentManager fragmentManager;
    public Handler handler;
    public boolean updateShown;
    public Fragment pendingFragment;
    public Fragment currentFragment;
    public AppStateReceiver stateReceiver;
    public IntentFilter receiverFilter;
    public ActionBar actionBar;
    public BottomNavigationView bottomNav;
    public int lastIntentHash;
    public DictionaryList explainPages;

    /**
     * Tints each menu icon with the resort tint colour, except items whose IDs are in skipItems;
     * items without an icon are left alone. skipIndex reaching skipItems.length means the ID was
     * not found.
     */
    public static void tintMenuIcons(Menu menu, int... skipItems) {
        int menuSize = menu.size();
        for (int index = 0; index < menuSize; index++) {
            MenuItem menuItem = menu.getItem(index);
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                final int menuItemId = menuItem.getItemId();
                int skipIndex = 0;
                while (skipIndex < skipItems.length && skipItems[skipIndex] != menuItemId) {
                    skipIndex++;
                }

                if (skipIndex == skipItems.length) {
                    drawable.setColorFilter(new BlendModeColorFilter(TappedApp.resort.tintColor, BlendMode.SRC_ATOP));
                }
            }
        }
    }

    /**
     * The transaction goes on the back stack, so Back removes the dialog.
     */
    public final void showDialog(DialogFragment dialog, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        dialog.show(fragmentTransaction, tag);
    }

    /**
     * Does nothing without an emergency contact. Tablets get the number in the message and an OK
     * button instead of Call. The neutral button offers SMS when an sms entry exists, otherwise
     * email when a mailto entry exists, and never appears on tablets.
     */
    public final void showEmergencyAlert() {
        Dictionary emergencyContact = ContactsManager.getInstance().getEmergencyContact();
        if (emergencyContact != null) {
            String message;
            if (TappedApp.isTablet) {
                message = String.format("Please call %s", emergencyContact.getObject("number"));
            }
            else {
                message = emergencyContact.getString("message");
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
            alertBuilder.setTitle(emergencyContact.getString("name"))
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(message)
                    .setPositiveButton("Show Latitude, Longitude", new AlertButtonListener(this, 3))
                    .setNegativeButton(TappedApp.isTablet ? "OK" : "Call", new DialNumberListener(this, emergencyContact, 0));
            String smsNumber = emergencyContact.getString("sms");
            if (smsNumber != null && !TappedApp.isTablet) {
                alertBuilder.setNeutralButton("Send Location by SMS", new AlertButtonListener(this, 4));
            }
            else if (emergencyContact.getString("mailto") != null && !TappedApp.isTablet) {
                alertBuilder.setNeutralButton("Send Location by Email", new AlertButtonListener(this, 5));
            }
            showAlert(alertBuilder.create(), "EmergencyAlert", true, true);
        }
    }

    /**
     * Commits synchronously and even after state is saved, so the call does not throw for that
     * reason. The dialog is not on the back stack and may be lost on recreation.
     */
    public final void showFragmentDialog(DialogFragment dialog, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialog, tag);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Scans from the end of the list and returns the most recently added visible fragment. Returns
     * null while the window lacks focus or when none is visible.
     */
    public final Fragment getVisibleFragment() {
        if (hasWindowFocus()) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (int i = fragmentList.size(); --i >= 0; ) {
                Fragment fragment = fragmentList.get(i);
                if (fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Requests update info and hands it to VersionCheckListener along with fromSchemaUpdate. The
     * four-hour delay is written whether or not the request succeeds.
     */
    public final void checkForAppUpdate(boolean fromSchemaUpdate) {
        g4_2 updateComponent;
        // The shared instance is built once under a class lock and reused by later calls, using
        // the application context when one exists.
        synchronized (l8.b_2.class) {
            if (l8.b_2.a == null) {
                nb.c_2 componentBuilder = new nb.c_2();
                Context context = getApplicationContext();
                componentBuilder.module = new AppUpdateModule(context == null ? this : context);
                l8.b_2.a = componentBuilder.build();
            }
            updateComponent = l8.b_2.a;
        }

        l8.e_2 appUpdateManager = (l8.e_2) ((m8.c_2) updateComponent.g_3).zza();
        String packageName = appUpdateManager.b.getPackageName();
        k_2 logger = l8.h_2.e;
        l8.h_2 updateService = appUpdateManager.a;
        r_2 serviceConnection = updateService.a;
        Task updateInfoTask;
        // Without the service the task fails at once with code -9. The error is logged only when
        // PlayCore logging at Log.ERROR is enabled.
        if (serviceConnection == null) {
            Object[] objArray = new Object[] {-9};
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore", k_2.e(logger.a, "onError(%d)", objArray));
            }
            updateInfoTask = Tasks.forException(new ApiException(-9));
        }
        else {
            logger.d("requestUpdateInfo(%s)", packageName);
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
            m8.o_2 infoRequest = new m8.o_2(updateService, taskCompletionSource, packageName, taskCompletionSource);
            m8.o_2 connectedCall = new m8.o_2(serviceConnection, taskCompletionSource, taskCompletionSource, infoRequest);
            serviceConnection.a().post(connectedCall);
            updateInfoTask = taskCompletionSource.getTask();
        }

        updateInfoTask.addOnSuccessListener(new VersionCheckListener(4, this, fromSchemaUpdate));
        updateInfoTask.addOnFailureListener(new handlers.FailureLogCallback(7));

        // Next update check in four hours
        AppPrefs.putDate("versionCheckDate", new Date(System.currentTimeMillis() + 14400000L));
    }

    /**
     * This mirrors notification state into the notificationStatus pref, 0 allowed and -1 not, as
     * PERMISSION_GRANTED/DENIED. Follow-ups are scheduled only on a change: a new grant sets the
     * background-location prompt two days out, and losing a grant delays the notification prompt
     * 14 days.
     */
    public final void checkNotificationPermission() {
        int status = AppPrefs.getIntWithDefault("notificationStatus");
        int permissionStatus;
        // From API 33 notifications need the runtime POST_NOTIFICATIONS permission. Before that,
        // only the app-level notification switch is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionStatus = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
        }
        else if (NotificationManagerCompat.from(TappedApp.appContext).areNotificationsEnabled()) {
            permissionStatus = PackageManager.PERMISSION_GRANTED;
        }
        else {
            // Writing false marks the notification prompt as already answered, which
            // ensurePermission treats as a prior denial.
            AppPrefs.putBoolean("android.permission.POST_NOTIFICATIONS", false);
            permissionStatus = PackageManager.PERMISSION_DENIED;
        }

        if (permissionStatus != status) {
            AppPrefs.putInt(permissionStatus, "notificationStatus");
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                AppPrefs.putDate("backGroundLocCheckDate", new Date(System.currentTimeMillis() + TappedApp.dayMillis * 2L));
            }
            else if (status == PackageManager.PERMISSION_GRANTED) {
                AppPrefs.putDate("notificationCheckDate", new Date(System.currentTimeMillis() + TappedApp.dayMillis * 14L));
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a prompt and
     * returns false, leaving the actual request to the dialog's buttons. A prefs entry keyed by
     * the permission name means an earlier request was denied.
     */
    public final boolean ensurePermission(final String permissionName) {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            boolean displayedPrompt = AppPrefs.prefs.contains(permissionName);
            // If the permission was denied before and the system will no longer show a rationale,
            // only the settings app can grant it, so the user is sent there. Background location
            // is excluded and always gets its own page set.
            if (displayedPrompt && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName) && !permissionName.equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                if (permissionName.equals("android.permission.POST_NOTIFICATIONS")) {
                    ConfigItem item = AppUtils.getConfigItem(null, "Permission_NotificationsRepeatCall");
                    ChoiceDialog choiceDialog = new ChoiceDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("rotatable", false);
                    bundle.putString("pageSet", item.serialize());
                    choiceDialog.setArguments(bundle);
                    showFragmentDialog(choiceDialog, "obvc");
                }
                else {
                    // permissionName must appear in permissions, because its position selects the
                    // matching title and message.
                    int index = Arrays.asList(permissions).indexOf(permissionName);
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
                    alertBuilder.setIcon(R.drawable.ic_dialog_alert)
                            .setTitle(permissionErrorTitles[index])
                            .setMessage(String.format("%s is not authorized to %s. Please go to your device settings to grant permission.", TappedApp.resort.displayName(), permissionDeniedMessages[index]))
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("Settings…", new PermissionRequestListener(this, permissionName, 1))
                            .setNegativeButton("Cancel", new AlertButtonListener(this, 8));
                    showAlert(alertBuilder.create(), "PermissionAlert", false, false);
                }
            }
            else if (permissionName.equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                String pageSetName = "Permission_LocAlways";
                // Background access requires foreground location, so the in-use page set is shown
                // while fine location is missing.
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    pageSetName = "Permission_LocInUse";
                }
                ConfigItem pageSet = AppUtils.getConfigItem(null, pageSetName);
                ChoiceDialog choiceDialog = new ChoiceDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("rotatable", false);
                bundle.putString("pageSet", pageSet.serialize());
                choiceDialog.setArguments(bundle);
                showFragmentDialog(choiceDialog, "obvc");
            }
            else if (permissionName.equals("android.permission.POST_NOTIFICATIONS")) {
                ConfigItem pageSet = AppUtils.getConfigItem(null, "Permission_NotificationsFirstCall");
                ChoiceDialog choiceDialog = new ChoiceDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("rotatable", false);
                bundle.putString("pageSet", pageSet.serialize());
                choiceDialog.setArguments(bundle);
                showFragmentDialog(choiceDialog, "obvc");
            }
            else {
                int index = Arrays.asList(permissions).indexOf(permissionName);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
                alertBuilder.setIcon(R.drawable.ic_dialog_alert)
                        .setTitle(permissionTitles[index])
                        .setMessage(permissionExplanations[index])
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("Continue…", new PermissionRequestListener(this, permissionName, 0))
                        .setNegativeButton("Not Now", new AlertButtonListener(this, 6));
                showAlert(alertBuilder.create(), "PermissionAlert", false, false);
            }

        }
        return hasPermission;
    }


    /**
     * Builds the page's controller by reflection. controllerName must name a Fragment subclass in
     * com.welriria.apis with a static newInstance(Dictionary) whose arguments bundle already
     * exists. Returns null for web pages handleUrl opened elsewhere, for non-fragment classes, and
     * after any reflection failure, which also shows a toast.
     */
    public final Fragment createFragment(Dictionary pageDictionary) {
        String controllerName = pageDictionary.getString("controllerName");
        Fragment fragment = null;
        if (!controllerName.equals("WebViewController") || !handleUrl(pageDictionary)) {
            String fullName = "com.welriria.apis." + controllerName;
            try {
                Class<?> controllerClass = Class.forName(fullName);
                if (Fragment.class.isAssignableFrom(controllerClass)) {
                    fragment = (Fragment)controllerClass.getMethod("newInstance", Dictionary.class).invoke(null, pageDictionary);
                    fragment.getArguments().putString("pageTitle", pageDictionary.getString("fragmentTitle"));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                TappedApp.showToast(0, "Class not Found:" + fullName);
            }
        }
        return fragment;
    }

    /**
     * A fragment found under the tag must be an AlertDialogFragment or the cast fails; an absent
     * tag is ignored.
     */
    public final void dismissDialog(String tag) {
        AlertDialogFragment dialogFragment = (AlertDialogFragment)fragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 103) {
            // Result of the Google sign-in used for Drive
            DriveSyncManager driveSyncManager = DriveSyncManager.getInstance();
            Status internalError = Status.RESULT_INTERNAL_ERROR;
            GoogleSignInResult signInResult;
            // A missing intent or account becomes a failed result, using the returned status when
            // there is one. DriveCallback therefore always receives either a success or a failure.
            if (intent == null) {
                signInResult = new GoogleSignInResult(null, internalError);
            }
            else {
                Status signInStatus = (Status) intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signInAccount = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
                if (signInAccount == null) {
                    signInResult = new GoogleSignInResult(null, signInStatus != null ? signInStatus : internalError);
                }
                else {
                    signInResult = new GoogleSignInResult(signInAccount, Status.RESULT_SUCCESS);
                }
            }
            Status resultStatus = signInResult.getStatus();
            GoogleSignInAccount account;
            Task task;
            if (resultStatus.isSuccess() && (account = signInResult.getSignInAccount()) != null) {
                task = Tasks.forResult(account);
            }
            else {
                task = Tasks.forException(com.google.android.gms.common.internal.ApiExceptionUtil.fromStatus(resultStatus));
            }
            task.addOnSuccessListener(new DriveCallback(driveSyncManager, 0)).addOnFailureListener(new DriveCallback(driveSyncManager, 1));
        }
        else if (requestCode == 104) {
            // Any other result keeps logs local and sets the cloud preference to 0.
            if (resultCode == RESULT_OK) {
                DriveSyncManager.getInstance().syncWithDrive();
            }
            else {
                DriveSyncManager.getInstance();
                TappedApp.showWarningAlert("Unable to Connect with Google Drive", "Logs will be stored locally.");
                TappedApp.updateCloudPreference(0);
            }
        }
        else if (requestCode != 151) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        else if (resultCode == 1) {
            TappedApp.showWarningAlert("Update Failed", "Unable to install update.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the fragment manager from restoring
        // fragments after recreation, so every start rebuilds its screens from scratch.
        super.onCreate(null);
        SplashScreen.installSplashScreen(this);
        TappedApp.currentActivity = this;
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        stateReceiver = new AppStateReceiver(this);
        // Listens for changes to the app's notification block state and for settings changes. The
        // receiver is registered on the application context rather than on the activity.
        receiverFilter = new IntentFilter("android.app.action.APP_BLOCK_STATE_CHANGED");
        receiverFilter.addAction(SettingsFragment.settingsChangedAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            TappedApp.appContext.registerReceiver(stateReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            TappedApp.appContext.registerReceiver(stateReceiver, receiverFilter);
        }
        // Stores the bar theme colour's alpha as a fraction from 0 to 1, for the toolbar; alpha 128
        // gives about 0.502.
        toolbarAlpha = Color.alpha(TappedApp.resort.barThemeColor) / 255.0F;
    }

    @Override
    public final void onDestroy() {
        TappedApp.appContext.unregisterReceiver(stateReceiver);
        TappedApp.notifier.unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public final void onLocationChanged(Location location) {
        TappedApp.showSpinner(null);
        if (location != null) {
            Dictionary emergencyContact = ContactsManager.getInstance().getEmergencyContact();
            if (emergencyContact != null) {
                String recordedDate = new SimpleDateFormat("MMM d, h:mm a z").format(location.getTime());
                if (emergencyMode != 1 && emergencyMode != 4) {
                    // %6f sets a minimum width of 6 with Java's default six decimals, so the link
                    // matches the body's %.6f. A latitude of 44.9 becomes 44.900000.
                    Object[] objArray = {location.getLatitude(), location.getLongitude(), recordedDate,
                            String.format("https://www.google.com/maps/search/?api=1&query=%6f,%6f", location.getLatitude(), location.getLongitude())};
                    String messageBody = String.format("Last known location:\nLatitude: %.6f Longitude %.6f\nRecorded: %s\n\n%s\n", objArray);
                    Intent shareIntent = null;
                    if (emergencyMode == 2) {
                        shareIntent = AppUtils.createSmsIntent(emergencyContact.getObject("sms"));
                        shareIntent.putExtra("sms_body", messageBody);
                    }
                    else if (emergencyMode == 3) {
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.putExtra("android.intent.extra.EMAIL", new String[] {emergencyContact.getString("mailto")});
                        shareIntent.putExtra("android.intent.extra.SUBJECT", "Emergency Message");
                        shareIntent.putExtra("android.intent.extra.TEXT", messageBody);
                        shareIntent.setType("text/plain");
                    }
                    startActivity(Intent.createChooser(shareIntent, "Emergency Message"));
                }
                else {
                    View inflatedView = getLayoutInflater().inflate(R.layout.popup_emergency, null);
                    TextView latitudeView = inflatedView.findViewById(R.id.latitude);
                    TextView longitudeView = inflatedView.findViewById(R.id.longitude);
                    TextView recordedTextView = inflatedView.findViewById(R.id.recorded);
                    latitudeView.setText(String.format("%.6f", location.getLatitude()));
                    longitudeView.setText(String.format("%.6f", location.getLongitude()));
                    recordedTextView.setText(recordedDate);
                    // Only one popup exists at a time; the old one is dismissed before it is
                    // replaced.
                    if (locationPopup != null) {
                        locationPopup.dismiss();
                    }
                    locationPopup = new PopupWindow(inflatedView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    locationPopup.setOutsideTouchable(false);
                    locationPopup.setTouchInterceptor(new TouchDismissListener(this, 0));
                    locationPopup.setElevation(30.0F);
                    // The offset moves the centred popup 200 px above centre. It is shown only in
                    // the foreground; otherwise onResume shows it on return.
                    if (TappedApp.inForeground) {
                        locationPopup.showAtLocation((View) findViewById(R.id.fragmentContainer), Gravity.CENTER, 0, -200);
                    }
                }
            }
            else {
                TappedApp.showWarningAlert("Location not Available", "There was an error retrieving your location.");
            }
        }
        else {
            TappedApp.showWarningAlert("Location Unavailable", "Unable to find your location.");
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes onResume read this intent instead of the one that first started the
        // activity.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        boolean success = false;
        if (itemId == R.id.menu_emergency) {
            showEmergencyAlert();
            success = true;
        }
        else if (itemId == R.id.menu_preferences) {
            SettingsFragment settingsFragment = SettingsFragment.newInstance("preferences_main");
            pushFragment(settingsFragment);
            success = true;
        }
        else if (itemId == R.id.help_code || itemId == R.id.help_gps || itemId == R.id.help_privacy) {
            String pageName = "GPS";
            if (itemId == R.id.help_privacy) {
                WebViewController webViewController = WebViewController.newInstanceWithString(TappedApp.resort.privacyHtml(), menuItem.getTitle().toString());
                pushFragment(webViewController);
                success = true;
            }
            else {
                // The page name combines the season and the resort's country. Summer with country
                // "US" loads help/Code_summer_US.html, and winter loads help/Code_US.html.
                if (itemId == R.id.help_code) {
                    pageName = String.format("%s_%s",
                            TappedApp.resort.summer ? "Code_summer" : "Code",
                            TappedApp.resort.config.getString("country"));
                }

                String urlString = "file:///android_asset/help/";
                WebViewController webViewController = WebViewController.newInstance(urlString + pageName + ".html", menuItem.getTitle().toString());
                pushFragment(webViewController);
                success = true;
            }
        }
        else if (itemId == R.id.help_guide) {
            ChoiceDialog guideDialog = ChoiceDialog.newInstance(false);
            if (guideDialog != null) {
                showFragmentDialog(guideDialog, "obvc");
            }
        }
        else if (itemId == R.id.about_contact) {
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new String[] {TappedApp.resort.config.getString("contactEmail")});
            intent.putExtra("android.intent.extra.SUBJECT",
                    "About " + TappedApp.appName + " V " + TappedApp.versionName + " [" + Build.MODEL + ", "
                            + Build.VERSION.RELEASE + "]");
            startActivity(Intent.createChooser(intent, "Message To Slope Apps"));
            success = true;
        }
        else if (itemId == R.id.about_copyright) {
            WebViewController webViewController = WebViewController.newInstance("http://www.slopeapps.example", "Slope Apps");
            pushFragment(webViewController);
            success = true;
        }
        else if (itemId == R.id.about_recommend) {
            Intent intent = new Intent("android.intent.action.SEND", Uri.parse("mailto:"));
            String linkUrl = "https://play.google.com/store/apps/details?id=" + TappedApp.packageName;
            String htmlText = "<p>Check out this Android app:</p><p><a href=\"" + linkUrl + "\">" + linkUrl + "</a></p>";
            intent.putExtra("android.intent.extra.SUBJECT", "About " + TappedApp.appName);
            intent.putExtra("android.intent.extra.TEXT", HtmlCompat.fromHtml(htmlText, 0));
            intent.setType("text/html");
            startActivity(Intent.createChooser(intent, "About " + TappedApp.appName));
            success = true;
        }
        else if (itemId == R.id.about_review) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + TappedApp.packageName));
            intent.setPackage("com.android.vending");
            startActivity(intent);
            success = true;
        }
        else {
            if (itemId == R.id.about_acknowledge) {
                Fragment acknowledgementsFragment = new AcknowledgementsController();
                acknowledgementsFragment.getArguments().putString("pageTitle", "Acknowledgements");
                pushFragment(acknowledgementsFragment);
                success = true;
            }
        }

        return success;
    }

    @Override
    public final void onProviderDisabled(String provider) { }

    @Override
    public final void onProviderEnabled(String provider) { }

    /**
     * The request code is not consulted; each result is handled by permission name. An empty
     * array, from an interrupted request, changes nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        for (int index = 0; index < permissionNames.length; index++) {
            boolean permissionGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                if (permissionNames[index].equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    RegionManager.getInstance().requestLocationUpdates();
                }
                else if (permissionNames[index].equals("android.permission.ACCESS_FINE_LOCATION")) {
                    GpsTracker gpsTracker = GpsTracker.getInstance();
                    if (gpsTracker.denialMode != 0
                            && ContextCompat.checkSelfPermission(TappedApp.appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        // Active tracking resumes one second after the grant, re-checking the
                        // permission first.
                        gpsTracker.mainHandler.postDelayed(new LocationTask(gpsTracker, 3), 1000L);
                    }
                    RegionManager.getInstance().requestLocationUpdates();
                }
                else if (permissionNames[index].equals("android.permission.POST_NOTIFICATIONS")) {
                    PushwooshManager pushManager = PushwooshManager.getInstance();
                    PushCallback callback = new PushCallback(pushManager, 1);
                    pushManager.pushwoosh.registerForPushNotifications(callback);
                }

            }
            else if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                // Recording the denial makes later ensurePermission calls treat the permission as
                // already asked.
                AppPrefs.putBoolean(permissionNames[index], false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the stored configuration date is no longer valid, a config fetch starts unless one
        // is already pending in TappedApp.configRequest. In that case the update and expiry checks
        // below are skipped for this resume. If building or sending the request throws,
        // configRequest is set to null so a later resume retries.
        Date date = AppPrefs.getDate("configurationValidDate_1");
        boolean dateValid = AppUtils.isValidDate(null, date);
        if (!dateValid) {
            if (TappedApp.configRequest == null) {
                RemoteDataCache remoteDataCache = TappedApp.httpClient;
                String configUrl = String.format("https://config.slopeapps.example/getResortConfig?resortId=%s",
                        TappedApp.resort.getResortId());
                LoadCallback configCallback = new LoadCallback();
                calls.RealCall requestHandle;
                try {
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    requestBuilder.url(configUrl);
                    String cacheControl = okhttp3.CacheControl.FORCE_NETWORK.toString();
                    // An empty Cache-Control value removes the header instead of sending it blank.
                    if (cacheControl.length() == 0) {
                        requestBuilder.removeHeader("Cache-Control");
                    }
                    else {
                        requestBuilder.header("Cache-Control", cacheControl);
                    }
                    okhttp3.Request httpRequest = requestBuilder.build();
                    httpRequest.cacheControl();
                    CallbackTask responseCallback = new CallbackTask(remoteDataCache, configCallback, httpRequest, 0);
                    requestHandle = RemoteDataCache.executeRequest(httpRequest, responseCallback);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    requestHandle = null;
                }
                TappedApp.configRequest = requestHandle;
            }
        }
        else if (!TappedApp.configuration.entries.isEmpty()) {
            Dictionary configuration = TappedApp.configuration;
            boolean updateEnabled = configuration.getBoolean("enableUpdate");
            // updateShown is only ever set to true here, so the forced-update dialog appears at
            // most once per activity instance. Returning early also skips the expiry check and the
            // rest of onResume.
            if (updateEnabled && !updateShown) {
                Dictionary updateConfig = (Dictionary)configuration.getObject("updateConfig");
                // Example: minOSVersionAndroid 26 on API 34, with appVersionAndroid 120 against
                // versionCode 118, shows the dialog. An equal app version or a lower API level
                // does not.
                if (updateConfig != null
                        && Build.VERSION.SDK_INT >= updateConfig.getInt("minOSVersionAndroid")
                        && updateConfig.getInt("appVersionAndroid") > TappedApp.versionCode) {
                    ConfigItem configItem = AppUtils.getConfigItem(null, "Force_Update");
                    ChoiceDialog choiceDialog = new ChoiceDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("rotatable", false);
                    bundle.putString("pageSet", configItem.serialize());
                    choiceDialog.setArguments(bundle);
                    // The first page of the Force_Update page set is filled in before the dialog
                    // is shown, and missing or empty configured text falls back to the built-in
                    // wording. putString takes the value first and the key second.
                    Dictionary pageSet = choiceDialog.getPageSet();
                    Dictionary pageDictionary = (Dictionary)((DictionaryList)pageSet.getObject("pages")).get(0);
                    String headLine = updateConfig.getString("headline");
                    if (headLine == null || headLine.length() == 0) {
                        headLine = String.format("Update %s to the Latest Version", TappedApp.resort.displayName());
                    }
                    pageDictionary.putString(headLine, "headline");
                    String message = updateConfig.getString("message");
                    if (message == null || message.length() == 0) {
                        message = String.format("This version of %s is out of date. The app must be updated before you can continue.\n\nTap ‘Update…’ to proceed.",
                            TappedApp.resort.displayName());
                    }

                    pageDictionary.putString(message, "body");
                    String buttonTitle = updateConfig.getString("buttonTitle");
                    if (buttonTitle != null && buttonTitle.length() > 0) {
                        pageSet.putString(buttonTitle, "doneTitle");
                    }

                    pageDictionary.putString("icon512", "image");
                    choiceDialog.getArguments().putString("pageSet", pageSet.serialize());
                    showFragmentDialog(choiceDialog, "obvc");
                    updateShown = true;
                    return;
                }
            }
            long time = ((JsonDate)TappedApp.resort.config.getObject("endDate")).date.getTime();
            // 45 days after the resort's end date
            Date graceDate = new Date(time + 3888000000L);
            // The grace date is the resort end date plus 45 days (3,888,000,000 ms) and the upper
            // bound is plus 365 days (31,536,000,000 ms). A configured endDate wins only if it
            // falls strictly between the two; a null, earlier or later value falls back to the
            // grace date. With the resort end date at day 0, a configured date at day 60 is used,
            // while one at day 30 or day 400 is ignored and expiry stays at day 45.
            Date configExpireDate = DateParser.parse(TappedApp.configuration.getString("endDate"));
            // A configured end date counts only within a year of the resort's end date
            boolean compareDate = configExpireDate != null && configExpireDate.before(new Date(time + 31536000000L)) && configExpireDate.after(graceDate);
            Date endDate;
            if (compareDate) {
                endDate = configExpireDate;
            }
            else {
                endDate = graceDate;
            }

            // Once the end date has passed, the expired page is shown as a dialog and onResume
            // stops here. Season, notification and link handling are skipped. The tag check keeps
            // it to one copy across resumes.
            if (endDate.before(new Date())) {
                if (fragmentManager.findFragmentByTag("expire") == null) {
                    WebViewController alertDialog = WebViewController.newInstance(TappedApp.resort.config.getString("expiredURL"), null);
                    alertDialog.hideButtons();
                    showFragmentDialog(alertDialog, "expire");
                }
                return;
            }
        }
        // The access gate, where the resort collects addresses, until one has been accepted.
        if (TappedApp.resort.config.get("addressCollectionDictionary") != null && !AppPrefs.getBoolean("providedEmail")
                && fragmentManager.findFragmentByTag("access") == null) {
            AccessDialogFragment accessDialog = new AccessDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pageTitle", TappedApp.resort.displayName());
            accessDialog.setArguments(bundle);
            showFragmentDialog(accessDialog, "access");
        }
        // The onboarding pages at a first start, then each newer set of update pages once.
        if (fragmentManager.findFragmentByTag("obvc") == null) {
            ChoiceDialog pagesDialog = ChoiceDialog.newInstance(AppPrefs.getDate("pagesDate") != null);
            if (pagesDialog != null) {
                showFragmentDialog(pagesDialog, "obvc");
                AppPrefs.putDate("pagesDate", pagesDialog.pagesDate);
            }
        }
        // Without a manual season choice, a mismatch flips the stored season: "1" when currently
        // not summer, "0" otherwise. It then clears all app state and recreates the activity. The
        // rest of this onResume call still runs after recreate().
        if (TappedApp.resort.summer != TappedApp.resort.isOffSeason() && !AppPrefs.getBoolean("pref_manualseason")) {
            int index = !TappedApp.resort.summer ? 1 : 0;
            AppPrefs.prefs.edit().putString("pref_season", Integer.toString(index)).apply();
            TappedApp.resort.applySeason(AppPrefs.getBooleanFromString("pref_season"));
            TappedApp.clearAllState();
            recreate();
        }
        checkNotificationPermission();
        GpsTracker gpsTracker = GpsTracker.getInstance();
        // A notification held back while the app was away is shown once as an alert. All posted
        // notifications are cancelled, and the pending value is cleared so the next resume does
        // not repeat it.
        Notification notification = gpsTracker.suspendNotification;
        if (notification != null) {
            GpsTracker.showSuspendAlert(notification.extras.getString("android.title"), gpsTracker.suspendNotification.extras.getString("android.text"));
            NotificationManagerCompat.from(TappedApp.appContext).cancelAll();
            gpsTracker.suspendNotification = null;
        }
        // This re-shows an emergency popup created while the app was not in the foreground.
        if (locationPopup != null && !locationPopup.isShowing()) {
            locationPopup.showAtLocation((View) findViewById(R.id.fragmentContainer), Gravity.CENTER, 0, -200);
        }
        // onNewIntent stores each new intent with setIntent. This comparison makes an intent's
        // link or push payload handled once, not on every resume.
        int hashCode = getIntent().hashCode();
        if (hashCode != lastIntentHash) {
            lastIntentHash = hashCode;
            Uri uri = getIntent().getData();
            if (uri != null) {
                String host = uri.getHost();
                // Links outside the app's own scheme are acted on only for the one web host
                // checked here, where the path chooses between ticket redemption and a leaderboard
                // join.
                if (!TappedApp.urlScheme.equals(uri.getScheme())) {
                    if ("slopeapps.example".equals(host)) {
                        if (uri.getPath().contains("mobileticket")) {
                            TicketManager.getInstance().redeemTicket(uri.getQueryParameter("ticketcode"));
                        }
                        else if (uri.getPath().contains("leaderboard")) {
                            LeaderboardManager.INSTANCE.handleJoinLink(uri);
                        }
                    }
                }
                else {
                    // App-scheme links clear the intent data first, so the link is not acted on
                    // again if the intent's data is read later.
                    getIntent().setData(null);
                    if ("mobileticket".equals(host)) {
                        TicketManager.getInstance().redeemTicket(uri.getQueryParameter("ticketcode"));
                    }
                    else if ("slopeapps.example".equals(host)) {
                        // The authorization code is URL-encoded before going into the token
                        // request. A redirect without a code shows an error instead.
                        StravaUploader stravaUploader = StravaUploader.getInstance();
                        String authorizationCode = uri.getQueryParameter("code");
                        if (authorizationCode != null) {
                            Dictionary stravaConfig = stravaUploader.config;
                            stravaUploader.sendRequest("",
                                    "https://www.strava.com/oauth/token" + String.format("?%s=%s", "client_id", stravaConfig.getString("clientID"))
                                    + String.format("&client_secret=%s", stravaConfig.getString("clientSecret"))
                                    + String.format("&code=%s", Uri.encode(authorizationCode)) + "&grant_type=authorization_code");
                        }
                        else {
                            StravaUploader.showError("Cannot authorize with Strava");
                        }
                    }
                    else if ("leaderboard".equals(host)) {
                        LeaderboardManager.INSTANCE.handleJoinLink(uri);
                    }
                    else if ("shortcut".equals(host)) {
                        // Any open TrackingAlert is dismissed before the shortcut path is acted
                        // on; an unrecognised path only dismisses it.
                        String uriPath = uri.getEncodedPath();
                        dismissDialog("TrackingAlert");
                        if ("/update".equals(uriPath)) {
                            checkForAppUpdate(true);
                        }
                        else if ("/start_tracking".equals(uriPath)) {
                            GpsTracker.getInstance().setModes(4);
                        }
                        else if ("/stop_tracking".equals(uriPath)) {
                            GpsTracker.getInstance().setModes(20);
                        }
                    }
                }
            }
            else {
                // Without a URI, a push payload may arrive as a JSON string extra. Malformed JSON
                // is logged and ignored.
                String alertTitle = getIntent().getStringExtra("PUSH_RECEIVE_EVENT");
                if (alertTitle != null) {
                    try {
                        PushwooshManager.showAlert(new JSONObject(alertTitle));
                    }
                    catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Periodic prompts run only when focus returns to a resumed activity, wasStarted is false
        // and the home screen is the visible fragment. The checks below run in priority order, and
        // at most one prompt starts per call.
        if (hasFocus
                && !TappedApp.wasStarted
                && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            Fragment fragment = getVisibleFragment();
            if (fragment instanceof HomeViewController) {
                // The next notification prompt is due in 14 days, or in 1 day when no prefs entry
                // for the permission exists yet, meaning no denial has been recorded.
                int days = 14;
                int notificationStatus = AppPrefs.getIntWithDefault("notificationStatus");
                Date actionDate;
                if (notificationStatus != PackageManager.PERMISSION_GRANTED
                        && ((actionDate = AppPrefs.getDate("notificationCheckDate")) == null || actionDate.before(new Date()))) {
                    ensurePermission("android.permission.POST_NOTIFICATIONS");
                    boolean showPrompt = AppPrefs.prefs.contains("android.permission.POST_NOTIFICATIONS");
                    if (!showPrompt) {
                        days = 1;
                    }
                    AppPrefs.putDate("notificationCheckDate", new Date(System.currentTimeMillis() + TappedApp.dayMillis * days));
                    return;
                }
                // A missing or past versionCheckDate runs an update check instead of any other
                // prompt. checkForAppUpdate moves the date four hours ahead, so the remaining
                // prompts wait for a later focus change.
                Date versionCheckDate = AppPrefs.getDate("versionCheckDate");
                if (versionCheckDate != null && !versionCheckDate.before(new Date())) {
                    // Once privacyNoticeDate has passed (or was never stored), the privacy notice
                    // shows once and the date moves to AppUtils.privacyNoticeDate.
                    Date privacyDate = AppPrefs.getDate("privacyNoticeDate");
                    if (privacyDate == null || privacyDate.getTime() < System.currentTimeMillis()) {
                        AppPrefs.putDate("privacyNoticeDate", AppUtils.privacyNoticeDate);
                        ConfigItem pageSet = AppUtils.getConfigItem(null, "Privacy_Update");
                        ChoiceDialog choiceDialog = new ChoiceDialog();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("rotatable", false);
                        bundle.putString("pageSet", pageSet.serialize());
                        choiceDialog.setArguments(bundle);
                        showFragmentDialog(choiceDialog, "obvc");
                        LeaderboardManager.INSTANCE.sendUserProfile(true);
                    }
                    else {
                        // The background-location prompt is offered only after notifications are
                        // allowed and the backGroundLocCheckDate set by
                        // checkNotificationPermission (two days after the grant) has passed. It
                        // then repeats at most every 10 days while the permission is missing.
                        if (AppPrefs.getIntWithDefault("notificationStatus") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                            actionDate = AppPrefs.getDate("backGroundLocCheckDate");
                            if (actionDate != null && actionDate.before(new Date())) {
                                ensurePermission("android.permission.ACCESS_BACKGROUND_LOCATION");
                                AppPrefs.putDate("backGroundLocCheckDate", new Date(System.currentTimeMillis() + TappedApp.dayMillis * 10L));
                                return;
                            }
                        }
                        // A season mismatch is offered at most weekly, and while it lasts the
                        // review prompt below is never reached.
                        if (TappedApp.resort.summer != TappedApp.resort.isOffSeason()) {
                            actionDate = AppPrefs.getDate("seasonCheckDate");
                            if (actionDate == null || actionDate.before(new Date())) {
                                String title = "Switch to Winter Season?";
                                String message = "%s is set for the Summer season. Would you like it set for the Winter season?";
                                if (!TappedApp.resort.summer) {
                                    title = "Switch to Summer Season?";
                                    message = "%s is set for the Winter season. Would you like it set for the Summer season?";
                                }

                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
                                alertBuilder.setIcon(R.drawable.ic_dialog_alert)
                                        .setTitle(title)
                                        .setMessage(String.format(message, TappedApp.resort.displayName()))
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setPositiveButton("Yes", new AlertButtonListener(this, 0))
                                        .setNegativeButton("No", new AlertButtonListener(this, 13));
                                showAlert(alertBuilder.create(), "SeasonAlert", false, true);
                                AppPrefs.putDate("seasonCheckDate", new Date(System.currentTimeMillis() + TappedApp.dayMillis * 7L));
                            }
                        }
                        else if (!AppPrefs.getBoolean("declinedToRate") && AppPrefs.getDate("lastReviewedDate") == null) {
                            Date rateCheckDate = AppPrefs.getDate("reviewCheckDate");
                            if (rateCheckDate != null && rateCheckDate.before(new Date())) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
                                alertBuilder.setIcon(R.drawable.ic_dialog_alert)
                                        .setTitle(String.format("Rate %s?", TappedApp.resort.displayName()))
                                        .setMessage("Please consider reviewing the app.")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setPositiveButton("Rate", new AlertButtonListener(this, 12))
                                        .setNeutralButton("Later", new AlertButtonListener(this, 11))
                                        .setNegativeButton("No Thanks", new AlertButtonListener(this, 10));
                                showAlert(alertBuilder.create(), "ReviewAlert", false, true);
                                AppPrefs.putDate("reviewCheckDate", new Date(System.currentTimeMillis() + TappedApp.dayMillis * 7L));
                            }
                        }
                    }
                }
                else {
                    checkForAppUpdate(false);
                }
            }
        }
    }

    /**
     * Returns true when the page was handled outside a fragment or was a dynamic link; false means
     * the caller shows it in a WebViewController. Pages with handoff or openInApp always open
     * outside the app's fragments.
     */
    public final boolean handleUrl(Dictionary pageDictionary) {
        String urlString = pageDictionary.getString("url");
        if (pageDictionary.getString("handoff") == null && pageDictionary.getString("openInApp") == null) {
            if (urlString.startsWith("dynamic://")) {
                if (urlString.substring(10).equals("maps")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(String.format("https://www.google.com/maps/dir/?api=1&destination=%s&travelmode=driving",
                                TappedApp.resort.config.getString("directionsBase"))));
                        startActivity(intent);
                    }
                    catch (Exception exception) {
                        TappedApp.showToast(0, "Unable to Open URL");
                    }
                }
                return true;
            }
            else if (pageDictionary.getBoolean("textMessage")) {
                startActivity(AppUtils.createSmsIntent(pageDictionary.getObject("sms")));
                return true;
            }
            else if (pageDictionary.getString("package") != null) {
                PackageManager packageManager = getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(pageDictionary.getString("package"));
                if (launchIntent != null) {
                    // Any non-null thirdPartyWarning asks for confirmation before opening another
                    // provider's app.
                    if (pageDictionary.getObject("thirdPartyWarning") != null) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
                        alertBuilder.setTitle("Third Party App")
                                .setIcon(R.drawable.ic_dialog_alert)
                                .setMessage(String.format("You will be taken to “%s,” a separate app from a different provider.", pageDictionary.getString("appName")))
                                .setPositiveButton("Open", new ProfileActionListener(0, this, launchIntent))
                                .setNegativeButton("Cancel", new AlertButtonListener(this, 7));
                        showAlert(alertBuilder.create(), "ThirdPartyAlert", false, true);
                    }
                    else {
                        startActivity(launchIntent);
                    }
                }
                else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
                    alertBuilder.setTitle("Missing App")
                            .setIcon(R.drawable.ic_dialog_alert)
                            .setMessage(String.format("To use this feature you must install the “%s” app.", pageDictionary.getString("appName")))
                            .setPositiveButton("Install", new DialNumberListener(this, pageDictionary, 1))
                            .setNegativeButton("Cancel", new AlertButtonListener(this, 9));
                    showAlert(alertBuilder.create(), "MissingAppAlert", false, true);
                }
                return true;
            }
        }
        else {
            try {
                // A Custom Tab is used when a supporting browser package is found, otherwise a
                // plain VIEW intent. A failure in either only shows a toast.
                String customTabsPackage = p6.a_2.Q(this, Collections.emptyList());
                if (customTabsPackage != null) {
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    int darkColor = ContextCompat.getColor(this, R.color.barThemeColor);
                    int lightColor = ContextCompat.getColor(this, R.color.barThemeColorDark);
                    CustomTabColorSchemeParams.Builder colorSchemeParams = intentBuilder.mDefaultColorSchemeBuilder;
                    // OR-ing with 0xff000000 makes the toolbar colour fully opaque whatever alpha
                    // the resource has.
                    colorSchemeParams.mToolbarColor = darkColor | 0xff000000;
                    colorSchemeParams.mSecondaryToolbarColor = lightColor;
                    intentBuilder.mShareState = 2;
                    intentBuilder.mIntent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", false);
                    intentBuilder.mInstantAppsEnabled = true;
                    intentBuilder.build().launchUrl(this, Uri.parse(urlString));
                }
                else {
                    Intent urlIntent = new Intent("android.intent.action.VIEW");
                    urlIntent.setData(Uri.parse(urlString));
                    startActivity(urlIntent);
                }
            }
            catch (Exception exception) {
                Toast.makeText(this, "Unable to Open URL", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Matches pages by baseExplainText equality and returns -1 when none matches. explainPages
     * must be set before this is called.
     */
    public final int indexOfExplainPage(Dictionary pageDictionary) {
        StringValue pageMessage = (StringValue) pageDictionary.getObject("baseExplainText");
        int pageCount = explainPages.items.size();
        for (int index = 0; index < pageCount; index++) {
            if (((Dictionary)explainPages.get(index)).getObject("baseExplainText").equals(pageMessage)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same match as indexOfExplainPage, but returns the page itself, or null when none matches.
     */
    public final Dictionary findExplainPage(Dictionary pageDictionary) {
        StringValue pageMessage = (StringValue) pageDictionary.getObject("baseExplainText");
        for (Dictionary explainPage : (ArrayList<Dictionary>) explainPages.items) {
            if (explainPage.getObject("baseExplainText").equals(pageMessage)) {
                return explainPage;
            }
        }
        return null;
    }

    /**
     * Adds the fragment on top of fragmentContainer rather than replacing the current one, so the
     * previous fragment stays attached beneath. The back stack entry is named after the fragment's
     * simple class name. commit() throws if called after state is saved.
     */
    public final void pushFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }

    public final void showFragmentWithTitle(Fragment fragment, String title) {
        fragment.getArguments().putString("pageTitle", title);
        pushFragment(fragment);
    }

    /**
     * The system dialog is requested while it can still appear: a rationale is allowed, or the
     * permission was never denied. Otherwise the app's settings page opens, since the request would
     * be refused without any dialog.
     */
    public final void requestPermission(String permissionName) {
        int permissionCode = Arrays.asList(permissions).indexOf(permissionName);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)
                || !AppPrefs.prefs.contains(permissionName)) {
            if (permissionName.equals("android.permission.ACCESS_FINE_LOCATION")) {
                // On API 29, background location can be requested in the same dialog as foreground
                // location. Later versions require a separate request, made by the
                // ACCESS_BACKGROUND_LOCATION branch.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_BACKGROUND_LOCATION"}, permissionCode);
                }
                else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"}, permissionCode);
                }
            }
            else if (permissionName.equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, permissionCode);
            }
            else if (permissionName.equals("android.permission.READ_CONTACTS")) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_CONTACTS"}, permissionCode);
            }
            else if (permissionName.equals("android.permission.POST_NOTIFICATIONS")) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.POST_NOTIFICATIONS"}, permissionCode);
            }
        }
        else {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Tablets, and fragments whose rotatable argument is true, use the fragment's orientation
     * argument, defaulting to SCREEN_ORIENTATION_SENSOR. Everything else gets
     * SCREEN_ORIENTATION_NOSENSOR. The fragment must have an arguments bundle.
     */
    public final void updateOrientation(Fragment fragment) {
        if (TappedApp.isTablet || fragment.getArguments().getBoolean("rotatable", false)) {
            setRequestedOrientation(fragment.getArguments().getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR));
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    public final void setSystemBarsVisible(boolean requestVisible) {
        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (insetsController != null) {
            WindowInsetsControllerCompat.Impl30 windowInsetsController = insetsController.mImpl;
            if (requestVisible) {
                windowInsetsController.show(7);
                actionBar.show();
            }
            else {
                windowInsetsController.hide();
                actionBar.hide();
            }
        }
    }

    public final void setBottomNavVisible(boolean visible) {
        if (bottomNav != null) {
            // GONE, so the hidden bar frees its layout space.
            bottomNav.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * After state is saved the alert is dropped, not queued. With removeOld, a fragment already
     * under the tag is dismissed first so only one copy shows. Exceptions from show are logged and
     * otherwise ignored.
     */
    public final void showAlert(AlertDialog dialog, String tag, boolean isCancelable, boolean removeOld) {
        if (!fragmentManager.isStateSaved()) {
            if (removeOld) {
                AlertDialogFragment alertDialog = (AlertDialogFragment)fragmentManager.findFragmentByTag(tag);
                if (alertDialog != null) {
                    alertDialog.dismissAllowingStateLoss();
                }
            }
            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            alertDialogFragment.dialog = dialog;
            alertDialogFragment.setCancelable(isCancelable);
            try {
                alertDialogFragment.show(fragmentManager, tag);
            }
            catch (Exception exception) {
                Log.e("Alert Failure", "");
            }

        }
    }

    /**
     * Cancels any pending hide first, so repeated calls restart the five-second timer. The hide is
     * scheduled only when the container's fragment implements BarsListener, and the bottom bar
     * follows barsHidden.
     */
    public final void showBarsTemporarily() {
        handler.removeCallbacks(hideBarsTask);
        actionBar.show();
        setBottomNavVisible(!barsHidden);
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BarsListener) {
            ((BarsListener)fragment).showBars(true);
            handler.postDelayed(hideBarsTask, 5000L);
        }
    }

}
