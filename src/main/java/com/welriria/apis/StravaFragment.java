/*
 * Shows a dialog with the Strava connect message and button, and listens for the uploader's error
 * and authorized broadcasts while started. The connect button reports to an ActionClickListener,
 * and broadcasts go to a ReloadReceiver.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.main.BaseActivity;
import app.lifts.StravaUploader;

public class StravaFragment extends androidx.fragment.app.DialogFragment {

	public IntentFilter filter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseActivity host = (BaseActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stravaview, container, false);

		ImageButton button = (ImageButton) view.findViewById(R.id.connect);
		TextView textView = (TextView) view.findViewById(R.id.message);
		textView.setText(R.string.stravaMessage);
		
		button.setOnClickListener(new ActionClickListener(this, 6));
		
        // Built here, so onCreateView must run before onStart registers the receiver with this
        // filter.
        filter = new IntentFilter();
        filter.addAction(StravaUploader.errorAction);
        filter.addAction(StravaUploader.authorizedAction);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		TappedApp.notifier.registerReceiver(receiver, filter);
	}
	
	@Override
	public void onStop() {
		// Unregisters in onStop to pair with the registration in onStart.
		TappedApp.notifier.unregisterReceiver(receiver);
		super.onStop();
	}
	
	/**
	 * Created with the fragment and reused for every start and stop.
	 */
	public final ReloadReceiver receiver = new ReloadReceiver(this, 14);
}
