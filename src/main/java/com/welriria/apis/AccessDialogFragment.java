/*
 * Builds the access prompt dialog from the "addressCollectionDictionary" config and checks what
 * the user enters. onCreate caches the host activity, which onCreateDialog then needs to inflate
 * the view and build the AlertDialog, so the fragment must be created normally before its dialog
 * is requested. The dialog shows a background, a logo, a message and an input field whose texts
 * come from the config. submitAccess reads that field. In "email" mode it validates the address,
 * posts it as JSON to the configured url and sets "providedEmail". In "key" mode it compares the
 * input with "accessKey". Only an accepted entry dismisses the dialog.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.RemoteDataCache;
import app.main.BaseActivity;
import app.net.HttpResponseHandler;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AccessDialogFragment extends DialogFragment {
	public final Dictionary config;
	public AlertDialog dialog;
	public BaseActivity activity;
    public EditText emailField;

    public AccessDialogFragment() {
		// The config is fetched at construction, so it must already be in the resort config before
		// the fragment is instantiated. Every later read of message, accessMode, logoImage and
		// placeholder goes through this reference.
		config = (Dictionary)TappedApp.resort.config.get("addressCollectionDictionary");
	}

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View v = inflater.inflate(R.layout.accessview, null);
        final ImageView background = v.findViewById(R.id.homeBackground);
        final TextView message = v.findViewById(R.id.message);
        message.setText(config.getString("message"));

        // A resource id of 0 is treated as no such drawable. In summer the seasonal background is
        // tried first, and if it is missing or it is not summer, the plain "homebackground" is
        // used.
        int resid = 0;
        if (TappedApp.resort.summer)
            resid = TappedApp.getDrawableResourceId("homebackground_summer");
        if (resid == 0)
            resid = TappedApp.getDrawableResourceId("homebackground");
        background.setImageResource(resid);

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.DialogUpDownTheme);
        alertBuilder.setView(v)
            .setTitle(getArguments().getString("pageTitle"))
            .setPositiveButton("Send", null);
        if (config.getString("accessMode").equals("email")) {
            alertBuilder.setNegativeButton("Skip", new DialogActionListener(this, DialogActionListener.DONOTHING));
            // Only email mode offers Skip. Each time the email-mode dialog is built, the current
            // time is stored in whole seconds, so 1234567890123 ms becomes 1234567890.
            AppPrefs.putInt((int)(System.currentTimeMillis() / 1000l), "emailCheckDate");
        }

        dialog = alertBuilder.create();
        dialog.setOnShowListener(new DialogShowListener(this, 0));
        background.setOnTouchListener(new KeyboardDismissListener(this, 0));

        {
            final int logoResId = TappedApp.getDrawableResourceId(config.getString("logoImage"));
            final ImageView logo = v.findViewById(R.id.logo);
            logo.setImageResource(logoResId);
        }
        emailField = v.findViewById(R.id.name);
        emailField.setHint(config.getString("placeholder"));
        emailField.setOnEditorActionListener(new EditorActionListener(this));
		return dialog;
	}

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity)getActivity();
    }

    // checks the entered address or key and dismisses the dialog when it is accepted
    public static boolean submitAccess(final AccessDialogFragment fragment) {
        final String inputValue = fragment.emailField.getText().toString().trim();
        final Dictionary config = fragment.config;
        // Returning false leaves the dialog open so the user can correct the address.
        if (config.getString("accessMode").equals("email")) {
            if (inputValue == null || !AppUtils.emailPattern.matcher(inputValue).find(0))
                return false;
            final JSONObject body = new JSONObject();
            try {
                final String url = config.getString("url");
                body.put("address", fragment.emailField.getText().toString().trim());
                final RemoteDataCache client = TappedApp.httpClient;
                final String json = body.toString();
                final ResultCallback callback = new ResultCallback(fragment, 0);
                final MediaType mediaType = MediaType.get("application/json; charset=utf-8");
                final Request.Builder request = new Request.Builder();
                request.url(url);
                request.method("POST", RequestBody.create(json, mediaType));
                RemoteDataCache.executeRequest(request.build(), new HttpResponseHandler(client, callback, 23));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            AppPrefs.putBoolean("providedEmail", true);
            fragment.dismiss();
            return true;
        } else if (config.getString("accessMode").equals("key") && inputValue.equals(config.getString("accessKey"))) {
            AppPrefs.putBoolean("providedEmail", true);
            fragment.dismiss();
            return true;
        }
        return false;
    }
}
