/*
 * Lists money entries for the overview screen, with the date, category text, amount with currency
 * sign and an incoming or outgoing icon on each row. The list passed in is kept in items, and
 * counting, lookup and drawing read that field. So reset and updateItems change what is shown
 * without touching the list given to the superclass. removeItem undoes an entry's effect on the
 * balance held by MoneyManager, deletes the record, saves the new balance to shared preferences
 * and then drops the row.
 */
package com.symedex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedex.android.R;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.OverViewItem;

import java.util.List;

/**
 * Adapter: display all entries from the selected criteria
 *
 */

public class OverViewAdapter extends ArrayAdapter<OverViewItem> {

	List<OverViewItem> items;
	Activity context;
	
	public OverViewAdapter(Activity context, List<OverViewItem> list) {
		super(context, R.layout.overviewitem, list);
		this.items = list;
		this.context = context;
	}

	/**
	 * reset the overview to disply actual data from db
	 *
	 */
	public void reset() {
		// Replaces items with the result of getAllEntries; the list given to the constructor is
		// left as it was.
		items = DatabaseManager.getInstance().getAllEntries(context, "");
	}

	public int getCount() {
		return items.size();
	}

	public OverViewItem getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void removeItem(Context ctx, int position) {
		System.out.println("position: " + position);
		OverViewItem ovi = items.get(position);

		// Removing an incoming entry takes its amount back off the balance, and removing any other
		// entry adds it back: with a balance of 100, deleting an incoming 30 leaves 70.
		if (ovi.getInout() == MoneyManager.INCOMING) {
			MoneyManager.getInstance().setAccount(
					MoneyManager.getInstance().getAccount() - ovi.getAmount());
		} else {
			MoneyManager.getInstance().setAccount(
					MoneyManager.getInstance().getAccount() + ovi.getAmount());
		}
		DatabaseManager.getInstance().removeMoney(ctx, ovi.getId());
		// The balance is saved as text under "amount" in MONEYPREFS after the step above, so the
		// updated value is what gets stored; a balance of 70 is written as "70.0".
		SharedPreferences data = ctx.getSharedPreferences(
				MoneyManager.MONEYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString("amount", MoneyManager.getInstance().getAccount() + "");
		editor.commit();
		// The row leaves the list only after the balance and database are updated; position must
		// be valid, as items.get above already requires.
		items.remove(position);

	}

	public void updateItems(List<OverViewItem> newItems) {
		items = newItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		row = View.inflate(context, R.layout.overviewitem, null);

		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setPadding(4, 0, 0, 0);

		TextView date = (TextView) row.findViewById(R.id.overviewDate);
		date.setTextSize(MoneyManager.getInstance().getFontSize());
		TextView cat = (TextView) row.findViewById(R.id.overviewCat);
		cat.setTextSize(MoneyManager.getInstance().getFontSize());
		TextView amount = (TextView) row.findViewById(R.id.overviewAmount);
		amount.setTextSize(MoneyManager.getInstance().getFontSize());
		TextView sign = (TextView) row.findViewById(R.id.overviewSign);
		sign.setTextSize(MoneyManager.getInstance().getFontSize());

		OverViewItem item = items.get(position);
		date.setText(item.getDate().toString());
		cat.setText(item.getCatText().toString());
		{
			// Pads the fraction to two digits: 12.5 becomes "12.50" and 12.0 becomes "12.00",
			// while a longer fraction such as 12.345 is left as it is.
			String amount_string = Double.toString(item.getAmount());
			if (amount_string.contains(".")) {
				String first_part = amount_string.substring(0, amount_string
						.indexOf("."));
				String second_part = amount_string.substring(amount_string
						.indexOf(".") + 1, amount_string.length());
				if (second_part.length() == 0) {
					second_part = "00";
				} else if (second_part.length() == 1) {
					second_part += "0";
				}
				amount_string = first_part + "." + second_part;
			}
			amount.setText(amount_string + "");
		}
		sign.setText(MoneyManager.getInstance().getSign());
		// Any inout value other than INCOMING gets the outgoing icon.
		if (item.getInout() == MoneyManager.INCOMING) {
			icon.setImageResource(R.drawable.incommingmoney);
		} else {
			icon.setImageResource(R.drawable.outgoingmoney);
		}

		return row;
	}
}
