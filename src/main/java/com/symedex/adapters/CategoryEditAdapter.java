/*
 * Supplies a plain list of categories for editing, loaded by getAllCategories with flag false and
 * with no extra leading row, so a row's position is the category's place in the loaded list. The
 * constructor, reset and getSelectionIndex reload that list. insertCategory adds a category to the
 * database and appends it, and getView shows each name at the font size from MoneyManager.
 */
package com.symedex.adapters;

import android.app.Activity;
import android.content.Context;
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

public class CategoryEditAdapter extends ArrayAdapter<Category> {

	List<Category> items;
	Activity context;

	public CategoryEditAdapter(Activity context) {
		super(context, R.layout.categoryrow);
		items = DatabaseManager.getInstance().getAllCategories(context, false);
		this.context = context;
	}

	public void reset() {
		items = DatabaseManager.getInstance().getAllCategories(context, false);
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

		// The id returned by addCategory is stored on the row; the call passes the adapter's
		// activity rather than ctx.
		tmp.setId(DatabaseManager.getInstance().addCategory(context,
				name));
		items.add(tmp);

		// The new row was appended last, so this size is its index plus one.
		return items.size();
	}

	/**
	 * Reloads the list before searching, so the index matches current data. With no matching id it
	 * returns the last index (three categories give 2), and an empty list gives -1.
	 */
	public int getSelectionIndex(int catID) {
		items = DatabaseManager.getInstance().getAllCategories(context, false);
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

	public void updateItems(List<Category> newItems) {
		items = newItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		row = View.inflate(context, R.layout.categoryrow, null);
		TextView text = (TextView) row.findViewById(R.id.catRowText);
		text.setTextSize(MoneyManager.getInstance().getFontSize());

		Category item = items.get(position);

		text.setText(item.getName());
		return row;
	}

}
