/*
 * Snaps the picker's minute to five-minute steps. Each change moves the remembered minute up or
 * down by five, wraps it into 0 to 55 and writes it back to the picker.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public final class FiveMinuteTimePickerDialog extends TimePickerDialog {
	public boolean adjusting;
	public int minute;
	public String title;

	public FiveMinuteTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		super.onTimeChanged(view, hourOfDay, minute);
		setTitle(this.title);
		if (!this.adjusting) {
			// Example: with 10 stored, a picker value of 11 gives 15 and 9 gives 5. A value of 59
			// means the wheel wrapped down from 0, which gives -5 and then 55.
			if (minute < this.minute || minute == 59) {
				this.minute -= 5;
			} else if (minute > this.minute) {
				this.minute += 5;
			}

			if (this.minute < 0) {
				this.minute += 60;
			}
			this.minute %= 60;

			// 0:00 is bumped to 0:05, so a zero time can't be picked.
			if ((this.minute == 0) && (hourOfDay == 0)) {
				this.minute = 5;
			}

			// setMinute fires onTimeChanged again, and the flag makes that nested call skip the
			// snapping.
			this.adjusting = true;
			view.setMinute(this.minute);
			this.adjusting = false;
		}
	}
}
