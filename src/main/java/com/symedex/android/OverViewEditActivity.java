/*
 * Edit screen for one money entry. The entry id comes from the choosedItem preference, the item is
 * loaded from DatabaseManager, and its amount, category, date and note fill the form. Update
 * copies the form back into the item, writes it to the database, passes the originally loaded
 * amount and the edited item to MoneyManager.updateAmount, saves the account total to preferences
 * and notifies widgets. Delete, after a confirmation dialog, follows the same accounting with the
 * amount set to zero and then removes the row. The screen finishes with result 1 after a change
 * and 0 on cancel.
 */
package com.symedex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.adapters.CategoryEditAdapter;
import com.symedex.classes.AdManager;
import com.symedex.classes.Broadcaster;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.classes.SettingsManager;
import com.symedex.entities.OverViewItem;

public class OverViewEditActivity extends Activity implements View.OnClickListener
{
	private DatePicker editDate;
	private Button editCancel;
	private Button editUpdate;
	private Button editDelete;
	private TextView editAmount;
	private Spinner editCat;
	private EditText etNote;
	
	OverViewItem ovi;
	
	CategoryEditAdapter cats;
	
	/**
	 * Amount as first loaded, kept so MoneyManager gets the old value alongside the edited item on
	 * update or delete.
	 */
	double startAmount;
	
	private AlertDialog.Builder alertDelete;
	
	private ScrollView scrollEdit;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.editentry);
		AdManager.getInstance().doAd(this);
		
		scrollEdit = (ScrollView) findViewById(R.id.scrollEdit);
		scrollEdit.setBackgroundResource(SettingsManager.getInstance().giveBackground());
		
		editDate = (DatePicker) findViewById(R.id.editDate);
		editAmount = (TextView) findViewById(R.id.editAmount);
		editCat = (Spinner) findViewById(R.id.editCat);
		editCancel = (Button) findViewById(R.id.editCancel);
		editUpdate = (Button) findViewById(R.id.editUpdate);		
		editDelete = (Button) findViewById(R.id.editDelete);		
		etNote = (EditText) findViewById(R.id.editNote);
		
		editCancel.setOnClickListener(this);
		editUpdate.setOnClickListener(this);
		editDelete.setOnClickListener(this);
		
		// The id defaults to 0 when the key is absent.
		int itemID = getSharedPreferences(MoneyManager.MONEYPREFS, 0).getInt("choosedItem", 0);
		ovi = DatabaseManager.getInstance().getOverViewItem(this, itemID);
		startAmount = ovi.getAmount();
		
		cats = new CategoryEditAdapter(this);
		editCat.setAdapter(cats);
		
		// Selects the spinner row that the adapter's getSelectionIndex returns for the item's
		// category id.
		editCat.setSelection(cats.getSelectionIndex(ovi.getCatID()));
		
		editAmount.setText(ovi.getAmount() + "");
		// DatePicker months are 0-based while the item stores 1 to 12, so a stored 3 is shown as
		// picker month 2; the update path adds 1 back.
		editDate.init(ovi.getYear(), ovi.getMonth()-1, ovi.getDay(), null);
		
		etNote.setText(ovi.getNote());
		
		setupAlertDelete();
	}

	public void onClick(View v)
	{
		if (v instanceof Button)
		{
			Button tmp = (Button) v;
			if (tmp == editUpdate)
			{
				double value;
				try
				{
					// A non-numeric amount ends the update here, before any other field or the
					// database is touched, and the screen stays open.
					value = Double.parseDouble(editAmount.getText().toString());
					ovi.setAmount(value);
				} catch (NumberFormatException e)
				{
					Toast.makeText(this, R.string.editNoNewItem, Toast.LENGTH_SHORT).show();
					return;
				}
				// The category id is read from the adapter row at the spinner's current position.
				ovi.setCatID(cats.getItem(editCat.getSelectedItemPosition()).getId());
				ovi.setYear(editDate.getYear());
				ovi.setMonth(editDate.getMonth()+1);
				ovi.setDay(editDate.getDayOfMonth());
				ovi.setNote(etNote.getText().toString());
				
				DatabaseManager.getInstance().updateMoneyEntry(this, ovi);
				// The database is written first, then the account is adjusted using startAmount
				// and the edited item, and then the total is saved so preferences and widgets see
				// the new value.
				MoneyManager.getInstance().updateAmount(startAmount, ovi);
				saveAmount2Prefs();
				Broadcaster.sendWidgetUpdateBroadcast(this);
				
				setResult(1);
				finish();
			} else
			if (tmp == editCancel)
			{
				// Cancel still writes the current account total to preferences even though no
				// entry changed.
				saveAmount2Prefs();
				setResult(0);
				finish();
			} else
			if (tmp == editDelete)
			{
				alertDelete.show();
			}
		}
	}
	
	private void saveAmount2Prefs()
	{
		SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
		SharedPreferences.Editor editor = prefs.edit();
		// The account total is stored as a string, so 12.5 is saved as "12.5".
		editor.putString("amount", Double.toString(MoneyManager.getInstance().getAccount()));
		editor.commit();			
	}
	
	private void deleteRowEntry()
	{
		// Setting the amount to 0.0 before updateAmount has the account handle the entry as going
		// from startAmount to zero; the row is removed afterwards.
		ovi.setAmount(0.0d);
		MoneyManager.getInstance().updateAmount(startAmount, ovi);
		saveAmount2Prefs();
		
		DatabaseManager.getInstance().removeMoney(this, ovi.getId());

		Broadcaster.sendWidgetUpdateBroadcast(this);
		setResult(1);
		finish();
	}
	
	private void setupAlertDelete()
	{
		// The builder is kept, and each delete tap calls show() on it, which creates a new dialog
		// every time.
		alertDelete = new AlertDialog.Builder(this);
		alertDelete.setTitle(getString(R.string.overviewDelete));
		alertDelete.setMessage(getString(R.string.overviewDeleteReally));
		
		alertDelete.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// nothing to do
			}
		});
		alertDelete.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				deleteRowEntry();
			}
		});
	}
}
