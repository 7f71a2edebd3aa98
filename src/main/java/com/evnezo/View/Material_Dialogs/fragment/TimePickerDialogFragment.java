/*
 * Reuses the date-picker dialog with a TimePicker as its view. build reads the 24h flag, time zone
 * and start time from the arguments into mCalendar and the picker. getDate copies the picked hour
 * and minute back into that same calendar, so build must run before getDate.
 */
package com.evnezo.View.Material_Dialogs.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.widget.TimePicker;

import com.evnezo.View.Material_Dialogs.core.BaseDialogFragment;
import com.evnezo.mobile.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimePickerDialogFragment extends DatePickerDialogFragment{
	Calendar mCalendar;
	TimePicker mTimePicker;

	public static DatePickerDialogFragment.SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		// Passing this class lets the shared date-dialog builder create a TimePickerDialogFragment
		// rather than the parent type.
		return new DatePickerDialogFragment.SimpleDialogBuilder(context, fragmentManager, TimePickerDialogFragment.class);
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		// The parent's build runs first, so its setup is in place before this class sets its own
		// view.
		builder = super.build(builder);
		mTimePicker = (TimePicker) LayoutInflater.from(getActivity()).inflate(R.layout.mdl_timepicker, null);
		mTimePicker.setIs24HourView(getArguments().getBoolean("24h"));
		builder.setView(mTimePicker);

		TimeZone zone = TimeZone.getTimeZone(getArguments().getString("zone"));
		mCalendar = Calendar.getInstance(zone);
		// Without a "date" argument, the picker starts at the current time in the given zone.
		mCalendar.setTimeInMillis(getArguments().getLong("date", System.currentTimeMillis()));
		mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
		return builder;
	}

	@Override
	public Date getDate() {
		// Only the hour and minute change; day, seconds and milliseconds stay from the start time.
		// For example, a start of 14:30:15 picked as 09:05 returns 09:05:15 on the same day.
		mCalendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
		mCalendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
		return mCalendar.getTime();
	}

}
