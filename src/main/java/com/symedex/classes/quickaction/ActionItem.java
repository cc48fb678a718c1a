package com.symedex.classes.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction: a label, an icon and what a tap does.
 */
public class ActionItem {

	private String name;
	private Drawable icon;
	private View.OnClickListener listener;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public View.OnClickListener getOnClickListener() {
		return listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
