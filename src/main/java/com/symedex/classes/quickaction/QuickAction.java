/*
 * Shows a row of tappable icon-and-label views in a popup placed below an anchor view. The
 * constructor makes an empty horizontal track the content of a focusable popup. addActionItems
 * fills the track and show opens the popup, so items appear in the order they were given.
 */
package com.symedex.classes.quickaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symedex.android.R;

import java.util.ArrayList;

/**
 * A popup at an anchor view that shows one action_item view per ActionItem. Each item's listener
 * is set on the item's LinearLayout.
 */
public class QuickAction {

	private final View anchor;
	private final PopupWindow window;
	private final LinearLayout track;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		track = new LinearLayout(anchor.getContext());
		track.setOrientation(LinearLayout.HORIZONTAL);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItems(ArrayList<ActionItem> items) {
		LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
		for (ActionItem item : items) {
			// The view is inflated with track as parent but not attached, so it gets the track's
			// layout params; addView attaches it. Each call appends, so a second call adds to the
			// row already there.
			View view = inflater.inflate(R.layout.action_item, track, false);
			((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
			((TextView) view.findViewById(R.id.tvName)).setText(item.getName());
			view.setOnClickListener(item.getOnClickListener());
			track.addView(view);
		}
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
