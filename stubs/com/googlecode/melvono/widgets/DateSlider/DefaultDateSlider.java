/*
 * The reported Calendar starts as Calendar.getInstance, so it carries the time OK was pressed;
 * only year, month and day come from the picker.
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Stand-in for the date-slider widget library's default slider: an android.widget.DatePicker set
 * to the given date, with OK and Cancel. OK reports the picked date and closes.
 */
public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener listener, Calendar initialDate) {
		super(context, listener);
		final DatePicker picker = new DatePicker(context);
		picker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
				initialDate.get(Calendar.DAY_OF_MONTH), null);

		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DefaultDateSlider.this, picked);
				}
				dismiss();
			}
		});
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(ok);
		buttons.addView(cancel);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(picker);
		root.addView(buttons);
		setContentView(root);
	}
}
