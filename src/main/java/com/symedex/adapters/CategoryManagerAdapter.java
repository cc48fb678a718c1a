/*
 * Backs the category management list, where a row shows a category name and, under it, how often
 * the category is used. Categories come from getAllCategories with flag false, with no extra
 * leading row. reset reloads them, and insertCategory stores a new category in the database and
 * appends it marked visible.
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

import java.util.List;

public class CategoryManagerAdapter extends ArrayAdapter<Category> {

	List<Category> items;
	Context context;

	public CategoryManagerAdapter(Activity context) {
		super(context, R.layout.categorymanagerrow);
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

		// The id from addCategory is kept on the row so that getView can look up its use count.
		tmp.setId(DatabaseManager.getInstance().addCategory(context, name));
		tmp.setVisible(MoneyManager.VISIBLE); // new categories are visible
		items.add(tmp);

		// Size after appending, which is the new row's index plus one.
		return items.size();
	}

	public void updateItems(List<Category> newItems) {
		items = newItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		row = View.inflate(context, R.layout.categorymanagerrow, null);

		TextView line1 = (TextView) row.findViewById(R.id.catManagerRow1);
		TextView line2 = (TextView) row.findViewById(R.id.catManagerRow2);

		Category item = items.get(position);

		line1.setText(item.getName());
		
		// The count is queried from the database whenever the row is drawn, using the row's own
		// context; the text reads as the catUsed label, a colon and the number.
		line2.setText(row.getContext().getString(R.string.catUsed) + ": "
				+ DatabaseManager.getInstance().catUseCount(
						row.getContext(), item.getId()));

		return row;
	}

}
