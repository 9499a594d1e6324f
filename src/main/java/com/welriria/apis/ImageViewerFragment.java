/*
 * Full-screen image page that inflates a zoomable image view with a title, a close button and a
 * mode button. It hides the system bars whenever it is asked to show them. The argument bundle is
 * created in the constructor, so callers put pageTitle into that same bundle before the view is
 * built.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import com.welriria.core.TouchImageView;
import app.main.BaseActivity;
import events.BarsListener;
import observers.LayoutChangeListener;

public class ImageViewerFragment extends Fragment implements BarsListener {
	public ImageViewerFragment(){
		// The bundle is created here so that args can hold it as a final field and every instance
		// gets rotatable set.
		setArguments(new Bundle());
		args = getArguments();
		args.putBoolean("rotatable", true);
	}

	public final Bundle args;
	public boolean imageLoaded;
	public boolean layoutApplied;

	public TextView titleView;
	public ImageButton modeButton;
	public TouchImageView imageView;

	public BaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.activity = (BaseActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View layout = inflater.inflate(R.layout.fragview_image, container, false);
		imageView = (TouchImageView) layout.findViewById(R.id.imageView);

		titleView = (TextView) layout.findViewById(R.id.name);
		// Reads pageTitle from the arguments; if it is absent, TextView shows an empty title.
		titleView.setText(getArguments().getString("pageTitle"));

		ImageButton actionButton = (ImageButton) layout.findViewById(R.id.closeButton);
		actionButton.setOnClickListener(new ActionClickListener(this, 3));

		modeButton = (ImageButton) layout.findViewById(R.id.modeButton);

		imageView.addOnLayoutChangeListener(new LayoutChangeListener(this, 3));
		// The maximum zoom equals the screen density, for example 3.0 on a density-3 screen.
		imageView.setMaxZoom(TappedApp.density);

		return layout;
	}

	@Override
	public void showBars(boolean dim) {
		// The dim flag is ignored; the bars are hidden on every call.
		this.activity.setSystemBarsVisible(false);
	}
}
