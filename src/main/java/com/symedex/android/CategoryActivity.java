/*
 * Lists the categories through CategoryManagerAdapter and lets the user add, rename or delete
 * them. The add dialog is built once in onCreate and reopened from the options menu. Tapping a row
 * stores its position in choosedItem and opens a QuickAction popup whose items call back into
 * onClick, which opens the rename or delete managed dialog. Those dialogs change the category at
 * choosedItem through DatabaseManager and then reload the adapter from the database via
 * updateList.
 */
package com.symedex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.adapters.CategoryManagerAdapter;
import com.symedex.classes.AdManager;
import com.symedex.classes.Broadcaster;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.SettingsManager;
import com.symedex.classes.quickaction.ActionItem;
import com.symedex.classes.quickaction.QuickAction;
import com.symedex.entities.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends ListActivity implements View.OnClickListener{
	CategoryManagerAdapter cAdapter;
	LinearLayout layout;
	Dialog dlCat;
	Button btNewCatCancel;
	Button btNewCat;
	EditText etNewCatName;
	Dialog dlOptions;
	Button catRename;
	Button catRemove;
	EditText renameCategory;
	
	
	/**
	 * Position of the last tapped row, set in onListItemClick. onPrepareDialog, updateCategory and
	 * removeCategory read it later, so a row must be tapped before either dialog opens.
	 */
	int choosedItem;
	
	/**
	 * Ids passed to showDialog. onCreateDialog builds each dialog once, and onPrepareDialog runs
	 * before every showing.
	 */
	private static final int DIALOG_CATEGORY_OPTIONS = 1;
	private static final int DIALOG_RENAME_CATEGORY = 2;
	private static final int DIALOG_QUESTION_DELETE = 3;
	private QuickAction qa;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);
        AdManager.getInstance().doAd(this);
        layout =(LinearLayout)this.findViewById(R.id.layoutCats);
        
		cAdapter =new CategoryManagerAdapter(this);
		this.setListAdapter(cAdapter);
		int res = SettingsManager.getInstance().giveBackground();
		layout.setBackgroundResource(res);
		// Must run in onCreate, because menu item 1 calls dlCat.show() on the dialog built here.
		setupNewCat();
    }
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 and 2 are the values matched in onOptionsItemSelected.
		MenuItem cats =menu.add(0,1,0,R.string.menuAddCategory);
		menu.add(0,2,0,R.string.menuBack).setIcon(android.R.drawable.ic_menu_revert);
		cats.setIcon(R.drawable.incommingmoney_bw);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			dlCat.show();
			break;
		case 2:
			// Gives the calling activity result code 1 before closing.
			setResult(1);
			this.finish();
			break;
		}
		
		return true;
	}
	
	private void setupNewCat(){
		dlCat = new Dialog(this);
		dlCat.setContentView(R.layout.category);
		etNewCatName= (EditText)dlCat.findViewById(R.id.etNewCatName);
		btNewCatCancel = (Button)dlCat.findViewById(R.id.btNewCatCancel);
		btNewCatCancel.setOnClickListener(this);
		btNewCat = (Button)dlCat.findViewById(R.id.btNewCat);
		btNewCat.setOnClickListener(this);
		dlCat.setTitle(getString(R.string.startCategory));
	}

	public void onClick(View v) {
		if(v instanceof Button){
			Button tmp =(Button)v;
			if(tmp == btNewCat){
				// An empty name only shows a toast and leaves the dialog open so the user can type
				// again.
				if(etNewCatName.getText().length()> 0){
				cAdapter.insertCategory(this,etNewCatName.getText().toString());
				// Setting the adapter again makes the list redraw with the inserted category.
				this.setListAdapter(cAdapter);
				etNewCatName.setText("");
				// dismiss keeps the dialog instance, so setupNewCat never has to run again.
				dlCat.dismiss();
				Toast.makeText(this, R.string.catInsertedSuccessfull, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.catToShort, Toast.LENGTH_SHORT).show();
				}
			}else if(tmp == btNewCatCancel){
				dlCat.dismiss();
				etNewCatName.setText("");
			}
		}
		// quick action items have no id and are LinearLayouts
		if(v.getId() == Button.NO_ID){
			if(v instanceof LinearLayout){
				qa.dismiss();
				String text =((TextView)v.findViewById(R.id.tvName)).getText().toString(); 
				// The action is chosen by comparing the tapped label with the first catoptions
				// entry. Any other label opens the delete question.
				if(text.equals(getResources().getTextArray(R.array.catoptions)[0].toString())){
					showDialog(DIALOG_RENAME_CATEGORY);
				}else{
					showDialog(DIALOG_QUESTION_DELETE);
				}
			}
		}
		
	}
	
	/**
	 * Builds a popup anchored at the tapped row with two items labelled from catoptions[0] and
	 * [1], both routed to onClick. qa is kept in a field so onClick can dismiss it.
	 */
	private void showQuickAction(View anchor){
		qa = new QuickAction(anchor);
		ArrayList<ActionItem> items = new ArrayList<ActionItem>();
		ActionItem item = new ActionItem();
		item.setName(getResources().getTextArray(R.array.catoptions)[0].toString());
		item.setIcon(getResources().getDrawable(R.drawable.noteadded));
		item.setOnClickListener(this);
		items.add(item);
		
		ActionItem item2 = new ActionItem();
		item2.setName(getResources().getTextArray(R.array.catoptions)[1].toString());
		item2.setIcon(getResources().getDrawable(R.drawable.close));
		item2.setOnClickListener(this);
		items.add(item2);
		
		qa.addActionItems(items);
		qa.show();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		choosedItem = position ;
		showQuickAction(v);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog question_dialog = null;
		switch (id) {
		case DIALOG_CATEGORY_OPTIONS:
			question_dialog= new AlertDialog.Builder(this)
			.setItems(R.array.catoptions , new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						CategoryActivity.this.showDialog(DIALOG_RENAME_CATEGORY);
						break;
					case 1:
						CategoryActivity.this.showDialog(DIALOG_QUESTION_DELETE);
						break;

					default:
						break;
					}
					
				}
			}).create();
			break;
		case DIALOG_RENAME_CATEGORY:
			// The layout is inflated only when the dialog is first built. The renameCategory field
			// keeps its EditText so onPrepareDialog and the Rename button can reach it on later
			// showings.
			View new_rename_view = LayoutInflater.from(this).inflate(R.layout.dialog_category_rename, null);
			renameCategory = (EditText) new_rename_view.findViewById(R.id.renameCategoryName);
			Dialog rename_cat = new AlertDialog.Builder(this)
			.setTitle("Rename category")
			.setView(new_rename_view)
			.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					String name =CategoryActivity.this.renameCategory.getText().toString();
					// An empty name skips the database update, but the list is still reloaded and
					// the field cleared.
					if(name.length()>0){
						CategoryActivity.this.updateCategory(name);
					}
					CategoryActivity.this.updateList();
					CategoryActivity.this.renameCategory.setText("");
				}
			})
			.create();
			question_dialog =rename_cat;
			break;
		case DIALOG_QUESTION_DELETE:
			Dialog delete_cat = new AlertDialog.Builder(this)
			.setTitle("Entries with this category will be also deleted")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				
				public void onClick(DialogInterface dialog, int whichButton) {
					// Deletes the chosen category, then reloads the list so the removed row
					// disappears.
					CategoryActivity.this.removeCategory();
					CategoryActivity.this.updateList();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
			question_dialog =delete_cat;
			break;
		}
		
		return question_dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_RENAME_CATEGORY:
			// Runs before each showing, so the reused dialog is prefilled with the current name of
			// whichever row was tapped last.
			Category tmp = cAdapter.getItem(choosedItem);
			renameCategory.setText(tmp.getName());
			break;
		}
		
	}
	
	private void removeCategory(){
		Category item = cAdapter.getItem(choosedItem);
		DatabaseManager.getInstance().removeCategory(this, item.getId());
		// Sends a widget update broadcast after the deletion.
		Broadcaster.sendWidgetUpdateBroadcast(this);
	}
	
	private void updateCategory(String name){
		Category item = cAdapter.getItem(choosedItem);
		DatabaseManager.getInstance().updateCategory(this, item.getId(), name);
	}
	
	private void updateList(){
		// Reloads from the database instead of patching the adapter, so renames and deletions show
		// exactly as stored.
		List<Category> newItems =DatabaseManager.getInstance().getAllCategories(this, true);
		cAdapter.updateItems(newItems);
		this.cAdapter.notifyDataSetChanged();
	}
	
}
