/*
 * Settings screen. On creation it reads date format, currency, font size, theme and password from
 * the MoneyManager.MONEYPREFS preferences. It pushes date format, currency sign and font size into
 * the MoneyManager singleton and sets each of the four spinners to its stored value. Each later
 * spinner choice is committed back to the same preferences and applied at once to MoneyManager or
 * SettingsManager. The set-password button and an erase button built in code swap places in
 * layoutOptions depending on whether a non-empty password is stored. A reset button asks for
 * confirmation through a managed dialog before resetting the database.
 */
package com.symedex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.classes.AdManager;
import com.symedex.classes.Broadcaster;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.classes.SettingsManager;

public class OptionsActivity extends Activity implements Spinner.OnItemSelectedListener, android.view.View.OnClickListener
{
	/**
	 * Id shared by showDialog and onCreateDialog for the reset confirmation; it only has to differ
	 * from other managed dialog ids of this activity.
	 */
	private static final int 	DIALOG_RESET_DATA = 101;
	
	Spinner dateSpinner; 
	Spinner curSpinner;
	Spinner fontSpinner;
	Spinner themeSpinner;
	
	LinearLayout layoutOptions;
	
	ScrollView scrollOptions;
	
	/**
	 * The password dialog and its widgets are built once in setupPasswordDialog and reused for
	 * every show.
	 */
	Dialog dlPassword;
	Button btPassword;
	Button btReset;
	Button btPasswordEraser;
	Button btPasswordOK;
	Button btPasswordCancel;
	
	TextView tvPassword1;
	TextView tvPassword2;
	
	/**
	 * Stored password as read in onCreate, where an empty string means none is set; it is not
	 * refreshed when the password is later saved or erased.
	 */
	String password;
	
	/**
	 * Layout params used whenever the eraser or set-password button is added to layoutOptions;
	 * they are built in setupPasswordEraser, so that method must run before any of those addView
	 * calls.
	 */
	LinearLayout.LayoutParams mlp;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.options);
		AdManager.getInstance().doAd(this);
		
		scrollOptions = (ScrollView) findViewById(R.id.scrollOptions);
		layoutOptions = (LinearLayout) findViewById(R.id.linearOptions);
		
		btPassword = (Button) findViewById(R.id.optionsPassword);
		btPassword.setOnClickListener(this);
		
		dateSpinner = (Spinner) findViewById(R.id.dateSpinner);
		dateSpinner.setOnItemSelectedListener(this);
		
		curSpinner = (Spinner) findViewById(R.id.curSpinner);
		curSpinner.setOnItemSelectedListener(this);
		
		fontSpinner = (Spinner) findViewById(R.id.fontSizeSpinner);
		fontSpinner.setOnItemSelectedListener(this);
		
		themeSpinner = (Spinner) findViewById(R.id.themeSpinner);
		themeSpinner.setOnItemSelectedListener(this);
		
		btReset = (Button) findViewById(R.id.btReset);
		btReset.setOnClickListener(this);
		
		SharedPreferences settings = getSharedPreferences(MoneyManager.MONEYPREFS, 0);
		// Date format ids are stored 1-based while spinner positions are 0-based, so a stored 2
		// selects position 1; onItemSelected adds the 1 back when saving.
		int dateID = settings.getInt("dateFormat", MoneyManager.ENGLISH_DATE);
		MoneyManager.getInstance().setDateFormat(dateID);
		dateSpinner.setSelection(dateID-1);
		
		// Currency is kept as a 0-based index into the currencies array, so one value picks both
		// the sign text and the spinner row.
		int currency = settings.getInt("currencyFormat", MoneyManager.EUR);
		String[] curArr = getResources().getStringArray(R.array.currencies);
		MoneyManager.getInstance().setSign(curArr[currency]);
		curSpinner.setSelection(currency);	
		
		// Font size is stored as the spinner position itself, defaulting to 0, the first entry.
		int fontSize = settings.getInt("fontSize", 0);
		MoneyManager.getInstance().setFontSize(fontSize);
		fontSpinner.setSelection(fontSize);
		
		// Here the theme only sets the spinner; SettingsManager is updated when the theme spinner
		// reports a selection through onItemSelected.
		int themeID = settings.getInt("theme", SettingsManager.MONEY);
		themeSpinner.setSelection(themeID);
		
		password = settings.getString("password", "");
		
		// Both setup calls must come before the check below: the eraser setup creates
		// btPasswordEraser and mlp, which addView needs, and the dialog setup fills its fields
		// from password.
		setupPasswordDialog();
		setupPasswordEraser();
		// With a stored password the erase button replaces the set-password button; with none, the
		// layout stays as inflated.
		if (!password.equals(""))
		{
			layoutOptions.addView(btPasswordEraser, mlp);
			layoutOptions.removeView(btPassword);
		}
	}
	
	public void setupPasswordEraser()
	{
		btPasswordEraser = new Button(this);
		btPasswordEraser.setText(getString(R.string.optionsErasePassword));
		btPasswordEraser.setOnClickListener(this);		
		
		// Wrapping MarginLayoutParams in LinearLayout.LayoutParams gives a full-width,
		// content-height entry.
		android.view.ViewGroup.MarginLayoutParams mlpTemp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mlp = new LinearLayout.LayoutParams(mlpTemp);
	}

	/**
	 * Finds the source by identity against each settings spinner; every branch commits the new
	 * value to preferences first and then updates the matching singleton, so the change applies
	 * without reopening screens.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent instanceof Spinner)
		{
			Spinner tmp = (Spinner) parent;
			if (tmp == dateSpinner)
			{
				SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
				SharedPreferences.Editor editor = prefs.edit();
				// Saved and applied value is position + 1 to match the 1-based ids read in
				// onCreate, so position 0 saves 1.
				editor.putInt("dateFormat", dateSpinner.getSelectedItemPosition() + 1);
				editor.commit();
				MoneyManager.getInstance().setDateFormat(dateSpinner.getSelectedItemPosition() + 1);
			} else
			if (tmp == curSpinner)
			{
				SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("currencyFormat", curSpinner.getSelectedItemPosition());
				editor.commit();
				// The sign is taken from the selected item's text, not looked up by index, and the
				// broadcast asks widgets to redraw with the new currency.
				MoneyManager.getInstance().setSign(curSpinner.getSelectedItem().toString());
				Broadcaster.sendWidgetUpdateBroadcast(this);
			} else
			if (tmp == fontSpinner)
			{
				SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("fontSize", fontSpinner.getSelectedItemPosition());
				editor.commit();
				MoneyManager.getInstance().setFontSize(fontSpinner.getSelectedItemPosition());
			} else
			if (tmp == themeSpinner)
			{
				SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("theme", themeSpinner.getSelectedItemPosition());
				editor.commit();
				SettingsManager.getInstance().setThemeID(themeSpinner.getSelectedItemPosition());
				// The background is swapped here because this screen is already visible when the
				// theme changes.
				scrollOptions.setBackgroundResource(SettingsManager.getInstance().giveBackground());
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0)
	{
		// nothing to do here		
	}

	/**
	 * Handles the options buttons and the password dialog's buttons, all registered with this
	 * listener, by identity checks against the button fields.
	 */
	public void onClick(View v)
	{
		if (v instanceof Button)
		{
			Button tmp = (Button) v;
			if (tmp == btPassword)
			{
				dlPassword.show();
			} else
			if (tmp == btPasswordCancel)
			{
				dlPassword.dismiss();
			} else
			if (tmp == btPasswordOK)
			{
				// Saves only when both fields match and are non-empty: "ab" and "ab" pass, while
				// "ab" and "ac" or two empty fields show the invalid toast and leave the dialog
				// open.
				if (tvPassword1.getText().toString().equals(tvPassword2.getText().toString()) && !tvPassword1.getText().toString().equals(""))
				{
					SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("password", tvPassword1.getText().toString());
					editor.commit();		
					
					Toast.makeText(this, R.string.optionsPasswordSaved, Toast.LENGTH_SHORT).show();
					
					
					// Swap to the erase button so the visible control matches the now-stored
					// password.
					layoutOptions.addView(btPasswordEraser, mlp);
					layoutOptions.removeView(btPassword);
					
					dlPassword.dismiss();
				} else
				{
					Toast.makeText(this, R.string.optionsInvalidPasswords, Toast.LENGTH_SHORT).show();
				}
			} else
			if (tmp == btPasswordEraser)
			{
				// Fields are cleared so reopening the dialog after erasing does not show the old
				// password; storing an empty string is what marks that no password is set.
				tvPassword1.setText("");
				tvPassword2.setText("");
				
				SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("password", "");
				editor.commit();		
				
				layoutOptions.removeView(btPasswordEraser);	
				layoutOptions.addView(btPassword, mlp);
				
				Toast.makeText(this, R.string.optionsPasswordErased, Toast.LENGTH_SHORT).show();
			} else
			if (tmp == btReset)
			{
			   // Managed dialog: the first call builds it through onCreateDialog, and later calls
			   // reuse it until removeDialog discards it.
			   showDialog(DIALOG_RESET_DATA);
			}
		}
	}
	
	public void setupPasswordDialog()
	{
		dlPassword = new Dialog(this);
		dlPassword.setContentView(R.layout.setpassworddialog);
		dlPassword.setTitle(getString(R.string.optionsPasswortHeader));
		
		tvPassword1 = (TextView) dlPassword.findViewById(R.id.optionsPW1);
		tvPassword2 = (TextView) dlPassword.findViewById(R.id.optionsPW2);
		
		// Pre-fills both fields with the stored password, so onCreate must assign password before
		// this runs.
		tvPassword1.setText(password);
		tvPassword2.setText(password);
				
		btPasswordOK = (Button) dlPassword.findViewById(R.id.optionsPasswordSave);
		btPasswordCancel = (Button) dlPassword.findViewById(R.id.optionsPasswordCancel);
		
		btPasswordOK.setOnClickListener(this);
		btPasswordCancel.setOnClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Unknown ids fall through the switch and return null.
		AlertDialog dialog = null;
		switch (id)
		{
			case DIALOG_RESET_DATA:
				dialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.overviewDelete))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							DatabaseManager.getInstance().resetDatabase(OptionsActivity.this);
							// After a reset the dialog is discarded, so the next showDialog builds
							// a fresh one.
							removeDialog(DIALOG_RESET_DATA);
						}
					})
					.setNegativeButton(getString(R.string.no), null)
					.create();
			break;
		}
		return dialog;
	}
}
