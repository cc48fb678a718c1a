package com.googlecode.melvono.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Stand-in for the date-slider widget library's base dialog: a Dialog that reports the picked
 * date to an OnDateSetListener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final OnDateSetListener onDateSetListener;

	public DateSlider(Context context, OnDateSetListener listener) {
		super(context);
		onDateSetListener = listener;
	}
}
