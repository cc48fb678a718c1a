/*
 * Forwards vertical drag distance from Android's gesture detector to a BarChart; horizontal
 * distance is ignored and events are consumed.
 */
package com.zenroza.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyScroller extends GestureDetector.SimpleOnGestureListener{
	private BarChart barChart;
	
	public MyScroller(BarChart bar_chart){
		this.barChart=bar_chart;
	}

	@Override
	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){
		barChart.scrollOccured(distanceY);		
		return true;
	}
}
