/*
 * Shows a DatePicker inside a BaseDialogFragment and reports the picked date with the request
 * code. SimpleDialogBuilder stores title, button texts, start date and zone ID in the arguments;
 * build reads them back, sets both buttons and starts the picker on the date as seen in that zone.
 * getDate then writes the picker's day into the same Calendar, so the reported Date keeps the
 * start date's time of day and zone.
 */
package com.evnezo.View.Material_Dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;

import com.evnezo.View.Material_Dialogs.core.BaseDialogBuilder;
import com.evnezo.View.Material_Dialogs.core.BaseDialogFragment;
import com.evnezo.View.Material_Dialogs.iface.IDateDialogListener;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dialog with a DatePicker that starts on the "date" argument in the "zone" time zone. Both
 * buttons hand the picked date to the IDateDialogListener instances.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {

	protected static final String ARG_TITLE = "title";
	protected static final String ARG_POSITIVE_BUTTON = "positive_button";
	protected static final String ARG_NEGATIVE_BUTTON = "negative_button";
	protected static final String ARG_DATE = "date";
	protected static final String ARG_ZONE = "zone";
	protected static final String ARG_24H = "24h";

	/**
	 * Both fields are set only in build, so getDate works only after the dialog has been created.
	 */
	DatePicker mDatePicker;
	Calendar mDateCalendar;

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager, DatePickerDialogFragment.class);
	}

	@Override
	protected Builder build(Builder builder) {
		builder.setTitle(getArguments().getCharSequence(ARG_TITLE));
		builder.setPositiveButton(getArguments().getCharSequence(ARG_POSITIVE_BUTTON), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (IDateDialogListener listener : getDialogListeners(IDateDialogListener.class)) {
					listener.onPositiveButtonClicked(mRequestCode, getDate());
				}
				// Runs after every listener has been called, since the button's own click listener
				// does not close the dialog.
				dismiss();
			}
		});
		builder.setNegativeButton(getArguments().getCharSequence(ARG_NEGATIVE_BUTTON), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (IDateDialogListener listener : getDialogListeners(IDateDialogListener.class)) {
					listener.onNegativeButtonClicked(mRequestCode, getDate());
				}
				dismiss();
			}
		});

		// TimeZone.getTimeZone gives GMT for an ID it does not know, so a bad zone shifts the
		// shown day instead of failing.
		mDateCalendar = Calendar.getInstance(TimeZone.getTimeZone(getArguments().getString(ARG_ZONE)));
		// The current-time default applies only when the key is absent; prepareArguments always
		// writes it.
		mDateCalendar.setTimeInMillis(getArguments().getLong(ARG_DATE, System.currentTimeMillis()));
		mDatePicker = new DatePicker(getActivity());
		// Calendar.MONTH and DatePicker's month are both zero-based, so the value passes straight
		// through.
		mDatePicker.updateDate(mDateCalendar.get(Calendar.YEAR), mDateCalendar.get(Calendar.MONTH), mDateCalendar.get(Calendar.DAY_OF_MONTH));
		builder.setView(mDatePicker);
		return builder;
	}

	public Date getDate() {
		// Only year, month and day change; hour, minute and second stay as in the start date.
		// Example: a start at 14:30 in the zone and a day picked three days later give that later
		// day at 14:30 in the same zone.
		mDateCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		return mDateCalendar.getTime();
	}

	public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

		private CharSequence mTitle;
		private CharSequence mPositiveButtonText;
		private CharSequence mNegativeButtonText;
		/**
		 * Taken when the builder is made, so an untouched builder starts on its own creation time;
		 * setDate(null) makes prepareArguments throw.
		 */
		private Date mDate = new Date();
		/**
		 * The device's default zone ID unless setTimeZone replaces it.
		 */
		private String mTimeZone = TimeZone.getDefault().getID();
		private boolean mShow24h;

		public SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends DatePickerDialogFragment> dialogClass) {
			super(context, fragmentManager, dialogClass);
		}

		@Override
		protected SimpleDialogBuilder self() {
			return this;
		}

		public SimpleDialogBuilder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
			mPositiveButtonText = text;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
			mNegativeButtonText = text;
			return this;
		}

		public SimpleDialogBuilder setDate(Date date) {
			mDate = date;
			return this;
		}

		public SimpleDialogBuilder setTimeZone(String zone) {
			mTimeZone = zone;
			return this;
		}

		public SimpleDialogBuilder set24hour(boolean state) {
			mShow24h = state;
			return this;
		}

		@Override
		protected Bundle prepareArguments() {
			Bundle args = new Bundle();
			args.putCharSequence(ARG_TITLE, mTitle);
			args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
			args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
			args.putLong(ARG_DATE, mDate.getTime());
			args.putString(ARG_ZONE, mTimeZone);
			args.putBoolean(ARG_24H, mShow24h);
			return args;
		}
	}
}
