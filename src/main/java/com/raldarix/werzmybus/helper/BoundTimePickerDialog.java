/*
 * Keeps a time picker dialog from showing a time earlier than a set minimum by snapping any
 * earlier choice back to it after the normal change handling runs. With no minimum set, every time
 * passes, because -1 is below any real time.
 */
package com.raldarix.werzmybus.helper;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog whose time can't be moved before the minimum set with setMin.
 */
public class BoundTimePickerDialog extends TimePickerDialog {

	/** Earliest time that can be picked, in minutes since midnight; -1 for none. */
	private int minTotalMinutes = -1;

	public BoundTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public void setMin(int hour, int minute) {
		// For example, setMin(9, 5) stores 545, so turning the picker to 8:50 (530) resets it to
		// 9:05.
		minTotalMinutes = hour * 60 + minute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		super.onTimeChanged(view, hourOfDay, minute);
		// A time before the minimum is set back to it.
		if (hourOfDay * 60 + minute < minTotalMinutes) {
			view.setCurrentHour(minTotalMinutes / 60);
			view.setCurrentMinute(minTotalMinutes % 60);
		}
	}

}
