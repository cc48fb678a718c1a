package com.googlecode.melvono.widgets.DateSlider;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symedex.android.R;

import java.util.Calendar;

/**
 * "Controller" of the activity. Shows a button that launches a date picker.
 */
public class SimpleDemo extends Activity  {
	
	/** Unique id for the dialog window. */
	static final int DEFAULTDATESELECTOR_ID = 0;

	/** The text that should be modified with the selected date. */
	private TextView dateText;
	
	/** The listener that reacts to changes in the DateSlider. */
	private DateSlider.OnDateSetListener mDateSetListener = 
		new DateSlider.OnDateSetListener() {

		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// update the dateText view with the corresponding date
			dateText.setText(String.format("The chosen date:%n%te. %tB %tY", 
					selectedDate, selectedDate, selectedDate));
		}
	};
    
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize the UI:
        setContentView(R.layout.simplemain);
        
        // Set the place where the selected date should be displayed
        dateText = (TextView)findViewById(R.id.selectedDateLabel);
        // Assign what should Happen when the Button is pressed:
        Button defaultButton = (Button)findViewById(R.id.defaultDateSelectButton);
        defaultButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Activity builds the dialog through onCreateDialog the first time this id is
				// shown and reuses it on later presses.
				showDialog(DEFAULTDATESELECTOR_ID);				
			}
		});
        
    }
    
	/**
	 * Build the Dialog
	 * 
	 * @param id the unique ID of the dialog
	 */
    @Override
	protected Dialog onCreateDialog(int id) {

    	DefaultDateSlider slider;
    	// The slider opens on the current date and time as of when the dialog is first built.
    	Calendar c = Calendar.getInstance();
    	
    	switch (id) {
    		case DEFAULTDATESELECTOR_ID: 
    		{
    			slider = new DefaultDateSlider(this, mDateSetListener, c);
    			break;
    		}
    		default: 
    		{
    			// An unknown id yields null, so no dialog is shown.
    			slider = null;
    		}
    	} 	
    	
    	return slider;
    }
}
