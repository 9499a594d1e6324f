/*
 * Turns a picked hours and minutes pair into a refresh interval in milliseconds. It stores the
 * interval under the settings fragment's pending key and then refreshes that key's summary.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.lifts.AppPrefs;

public final class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
	public final SettingsFragment target;
	public TimeSetHandler(SettingsFragment targetFragment){
		this.target = targetFragment;
	}

	@Override
	public void onTimeSet(TimePicker picker, int hours, int minutes){
		// Minutes round to the nearest five: 1 h 7 min gives (9/5)*5 = 5, so 65 min, or 3,900,000
		// ms.
		int interval = (hours * 60 + (minutes+2)/5 * 5) * 60000;

		AppPrefs.putRefreshInterval(interval, this.target.pendingRefreshKey);
		this.target.updateRefreshSummary(target.pendingRefreshKey);
	}
}
