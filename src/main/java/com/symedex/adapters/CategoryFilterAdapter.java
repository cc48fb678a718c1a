/*
 * Supplies the category choices for filtering the overview: the list from getAllCategories with
 * flag true, led by an entry named from overviewAll. The constructor and reset reload the list and
 * prepend that entry, while updateItems swaps in a list without adding it. getView shows the name
 * at the font size from MoneyManager.
 */
package com.symedex.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symedex.android.R;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.Category;

import java.util.List;

/**
 * Adapter: display  categoryname to select the category for filter
 *
 */

public class CategoryFilterAdapter extends ArrayAdapter<Category> {
	List<Category> items;
	Activity context;
	
	public CategoryFilterAdapter(Activity context) {
		super(context, R.layout.categoryrow);
		items = DatabaseManager.getInstance().getAllCategories(context, true);
		this.context = context;
		resetFirstEntry();
	}
	
	/**
	 * The leading entry gets id 0 and is marked visible; it goes to index 0, so the loaded
	 * categories start at index 1.
	 */
	private void resetFirstEntry() {
		Category first = new Category();
		first.setId(0);
		first.setVisible(MoneyManager.VISIBLE);
		first.setName(context.getString(R.string.overviewAll));
		items.add(0, first);
	}
	
	public void reset() {
		items = DatabaseManager.getInstance().getAllCategories(context, true);
		resetFirstEntry();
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

	public void updateItems(List<Category> newItems) {
		items = newItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		
		// A new row is inflated on every call; convertView is not reused.
		row = View.inflate(context,R.layout.categoryrow, null);
		TextView text = (TextView) row.findViewById(R.id.catRowText);
		text.setTextSize(MoneyManager.getInstance().getFontSize());
		
		Category item = items.get(position);
		
		text.setText(item.getName());
		return row;
	}
}
