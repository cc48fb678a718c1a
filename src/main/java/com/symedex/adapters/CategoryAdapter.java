/*
 * Supplies the booking screen's category list, built from DatabaseManager.getAllCategories with
 * flag true plus an extra first row made by addFirstItem. The constructor, reset and
 * getSelectionIndex reload the list and reinsert that row, so after any of them the categories
 * start at index 1. getView styles index 0 apart from the other rows. insertCategory stores a
 * category in the database and appends it to the shown list.
 */
package com.symedex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symedex.android.R;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.Category;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter: display categorynames to select the category for booking
 *
 */

public class CategoryAdapter extends ArrayAdapter<Category> {
	
	Activity context;
	List<Category> items;
	
	public CategoryAdapter(Activity context) {
		super(context, R.layout.categoryrow);
		this.context = context;
		items = DatabaseManager.getInstance().getAllCategories(context, true);
		addFirstItem();
	}
	
	/**
	 * Builds the leading row from the dbNew string with amount 0 and no id set, and puts it at
	 * index 0, which shifts the loaded categories up by one.
	 */
	private void addFirstItem() {
		Category c = new Category();
		c.setCatAmount(Double.valueOf(0));
		c.setName(context.getString(R.string.dbNew));
		items.add(0, c);
	}
	
	/**
	 * reset the category to disply actual data from db
	 *
	 */
	public void reset() {
		items = DatabaseManager.getInstance().getAllCategories(context, true);
		addFirstItem();
	}

	public int getCount() {
		return items.size();
	}

	public Category getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int insertCategory(Context ctx, String name) {

		Category tmp = new Category();
		tmp.setName(name);

		tmp.setCount(0);

		// The id returned by addCategory becomes the row's id; the database call uses the
		// adapter's activity, not ctx.
		tmp.setId(DatabaseManager.getInstance().addCategory(context,
				name));
		// The new row is appended last, so the returned size is its index plus one: with the first
		// row and two categories, the new one sits at index 3 and 4 is returned.
		items.add(tmp);

		return items.size();
	}

	/**
	 * Reloads items with the placeholder, so the index is the category's row in this adapter. If
	 * no id matches, it returns the last index: 3 categories give 3.
	 */
	public int getSelectionIndex(int catID) {
		items = DatabaseManager.getInstance().getAllCategories(context, true);
		addFirstItem();
		Iterator<Category> enu = items.iterator();
		int cnt = 0;
		while (enu.hasNext()) {
			Category tmp = enu.next();
			if (tmp.getId() == catID)
				return cnt;
			cnt++;
		}
		cnt--;
		return cnt;
	}

	/**
	 * The list is taken as given, and no leading row is added here.
	 */
	public void updateItems(List<Category> newItems) {
		items = newItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		
		row = View.inflate(context,R.layout.categoryrow, null);
		TextView text = (TextView) row.findViewById(R.id.catRowText);
		text.setTextSize(MoneyManager.getInstance().getFontSize());
		Category item = items.get(position);
		// Index 0 gets inverted colours and the incoming-money icon; the other rows get black text
		// on white.
		if(position==0) {
			text.setBackgroundColor(Color.BLACK);
			text.setTextColor(Color.WHITE);
			text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.incommingmoney), null, null, null);
		} else {
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
		}
		text.setText(item.getName());
		return row;
	}
}
