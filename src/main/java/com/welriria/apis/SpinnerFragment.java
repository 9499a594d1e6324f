/*
 * Shows a spinner layout with an optional message under it.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;

public class SpinnerFragment extends Fragment {

	public String message;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragview_spinner, container, false);

		TextView textView = (TextView) view.findViewById(R.id.spinnerMessage);
		// message must be set before the view is created; a null or empty message hides the text
		// view instead of leaving a blank line.
		if (message != null && message.length() > 0) {
			textView.setText(message);
		} else {
            textView.setVisibility(View.GONE);
		}
		
		setHasOptionsMenu(false);
		return view;
	}
}
