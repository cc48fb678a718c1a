/*
 * Robolectric tests that drive CategoryActivity through its list rows, options menu, add-category
 * dialog and per-row quick-action popup. They then check the adapter, the database through
 * DatabaseManager, toasts, the account balance and the home-screen widget. Bookings are made first
 * with the Ui helpers, and each test expects a fresh store of 16 categories. The static helpers
 * build a row view straight from the adapter and read a TextView from it.
 */
package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	/**
	 * Asks the adapter for a new view at that position instead of reading a child of the ListView,
	 * so a row can be checked without the list having laid out any children.
	 */
	private static View row(CategoryActivity activity, int position) {
		ListView list = activity.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a category row and then the quick-action item with the given position. */
	private static void quickAction(CategoryActivity activity, int position, int item) {
		// performItemClick runs the list's item-click listener, which is expected to open the
		// quick-action popup. The latest popup recorded by the application shadow is that popup.
		shadowOf(activity.getListView()).performItemClick(position);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup items = (ViewGroup) popup.getContentView();
		assertEquals("rename", text(items.getChildAt(0), R.id.tvName));
		assertEquals("delete", text(items.getChildAt(1), R.id.tvName));
		// Tapping an item must both perform its action and close the popup, which is why isShowing
		// is checked right after the tap.
		items.getChildAt(item).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void listsCategoriesWithUseCountAndAddsNew() {
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "3");
		Ui.book(start, R.id.btEarnings, 1, "4");
		List<Category> cats = DatabaseManager.getInstance().getAllCategories(start, false);
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		assertEquals(16, activity.getListView().getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals(cats.get(0).getName(), text(first, R.id.catManagerRow1));
		// Row 0 shows a use count of 2 from the two bookings above, and row 1 shows 0.
		assertEquals(activity.getString(R.string.catUsed) + ": 2", text(first, R.id.catManagerRow2));
		assertEquals(activity.getString(R.string.catUsed) + ": 0", text(row(activity, 1), R.id.catManagerRow2));

		Ui.menu(activity, R.string.menuAddCategory);
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(add.isShowing());
		// An empty name is refused with the catToShort toast, and the row count stays at 16.
		add.findViewById(R.id.btNewCat).performClick();
		assertEquals(activity.getString(R.string.catToShort), ShadowToast.getTextOfLatestToast());
		assertEquals(16, activity.getListView().getAdapter().getCount());
		((EditText) add.findViewById(R.id.etNewCatName)).setText("Garden");
		add.findViewById(R.id.btNewCat).performClick();
		assertEquals(activity.getString(R.string.catInsertedSuccessfull), ShadowToast.getTextOfLatestToast());
		// The new category is appended: the list has 17 rows, it sits at the last index 16, and
		// its database id is 17.
		assertEquals(17, activity.getListView().getAdapter().getCount());
		assertEquals("Garden", text(row(activity, 16), R.id.catManagerRow1));
		assertEquals("Garden", DatabaseManager.getInstance().selectCatName(activity, 17));
		Category garden = new Category();
		garden.setId(17);
		garden.setVisible(0);
		// Garden is hidden directly in the database before the next add. Pond still gets id 18 and
		// Garden keeps its name, so a hidden category's id is not reused.
		DatabaseManager.getInstance().setCategoryVisibility(activity, garden);
		Ui.menu(activity, R.string.menuAddCategory);
		((EditText) add.findViewById(R.id.etNewCatName)).setText("Pond");
		add.findViewById(R.id.btNewCat).performClick();
		assertEquals("Garden", DatabaseManager.getInstance().selectCatName(activity, 17));
		assertEquals("Pond", DatabaseManager.getInstance().selectCatName(activity, 18));

		Ui.menu(activity, R.string.menuBack);
		assertTrue(activity.isFinishing());
		// The back menu item finishes the activity with result code 1.
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	@Test
	public void renameCategoryThroughQuickAction() {
		Robolectric.buildActivity(StartActivity.class).setup();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		String old = text(row(activity, 3), R.id.catManagerRow1);
		quickAction(activity, 3, 0);

		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) rename.findViewById(R.id.renameCategoryName);
		assertEquals(old, name.getText().toString());
		name.setText("Groceries");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work posted by the dialog runs before the row is read
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Groceries", text(row(activity, 3), R.id.catManagerRow1));
		boolean stored = false;
		for (Category c : DatabaseManager.getInstance().getAllCategories(activity, true)) {
			stored |= c.getName().equals("Groceries");
			// Across all categories, none may keep the old name and at least one must carry the
			// new one.
			assertFalse(c.getName().equals(old));
		}
		assertTrue(stored);
	}

	@Test
	public void deleteCategoryRemovesItsEntriesAndRecomputesBalance() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// The widget is created before any booking so that its view can later show the recomputed
		// amount.
		View widget = widgets.getViewFor(widgets.createWidget(MoneyManagerWidgetProvider.class, R.layout.widget_home));
		StartActivity start = Ui.startAndBook(R.id.btCosts, 1, "1.00");
		Ui.book(start, R.id.btCosts, 1, "2.00");
		Ui.book(start, R.id.btEarnings, 2, "0.10");
		Ui.book(start, R.id.btEarnings, 3, "0.20");
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		String doomed = text(row(activity, 0), R.id.catManagerRow1);
		// The broadcast count is taken before the delete, so the check below proves the delete
		// sent at least one broadcast.
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		quickAction(activity, 0, 1);

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, activity.getListView().getAdapter().getCount());
		assertFalse(doomed.equals(text(row(activity, 0), R.id.catManagerRow1)));
		// Deleting row 0 leaves 2 of the 4 entries and a balance of 0.10 + 0.20 = 0.30 from the
		// two earnings, so both costs belonged to the deleted category.
		assertEquals(2, DatabaseManager.getInstance().getAllEntries(activity, "").size());
		assertEquals(0.3, MoneyManager.getInstance().getAccount(), 0.001);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > broadcasts);
		// The widget shows that same 0.3 balance followed by the euro sign.
		assertEquals("0.3 €", text(widget, R.id.widgetAmount));
	}
}
