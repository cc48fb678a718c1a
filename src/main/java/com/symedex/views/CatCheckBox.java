/*
 * A check box that carries a Category, set and read through setCat and getCat; its three
 * constructors pass through to CheckBox for creation from code or from layout XML.
 */
package com.symedex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.symedex.entities.Category;

public class CatCheckBox extends CheckBox {
	/** The Category bound to this check box. */
	private Category cat;

	public CatCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CatCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CatCheckBox(Context context) {
		super(context);
	}

	public Category getCat() {
		return cat;
	}

	public void setCat(Category cat) {
		this.cat = cat;
	}

}
