/*
 * Draws a line chart's axis labels on a Canvas and measures label widths so the grid code can size
 * margins and column spacing. LineChartRaster.makeRaster calls the two measuring methods first,
 * then draws the grid and passes its computed steps to drawLabel. The class reads and writes
 * fields of the shared LineChart: borders, canvas size, text colour, zero-line offset and scaled x
 * data. It reads the raster's isXRaster flag to choose how x labels are placed, and optional label
 * arrays replace numeric x labels.
 */
package com.zenroza.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class LineChartLabel {
	private LineChart lc;
	private Paint textPaint;
	private LineChartRaster lcr;
	private String[] labelX=null;
	private String[] labelY=null;
    	
	public LineChartLabel(LineChart line_chart){
		this.lc = line_chart;
		// The raster is captured once here, so a raster set on the chart later is not seen by this
		// object.
		this.lcr = lc.getChartRaster();
    	this.textPaint = new Paint();
    	// Overwrites whatever text colour the chart held, so the chart's colour becomes light grey
    	// when this object is built.
    	lc.textColor = Color.LTGRAY;
    	this.textPaint.setColor(lc.textColor);
	}
    
	/**
	 * Parameters ending in _sc are pixel steps and ends; the others are data-unit steps and
	 * ranges.
	 */
	protected void drawLabel(Canvas c,double raster_size_x_sc, double raster_size_y_sc,
			 double raster_size_x, double raster_size_y,
			 double x_min, double y_min, double x_max, double y_max){
		
    	// 説明文表示(X軸)
    	textPaint.setTextAlign(Paint.Align.CENTER);  
    	// Puts the x label baseline one text height plus a pixel below the bottom border, under
    	// the axis line.
    	float offset = textPaint.getTextSize()+1;
    	
    	// Labels go at every grid column only when a fixed step is set or the x data is evenly
    	// spaced; otherwise only the two range ends are labelled.
    	if(raster_size_x_sc>0.0 && (lcr.isXRaster || lc.isConstantXGap)){
	    	double xr_sc=lc.xBorder;

	    	// Plot width divided by pixel step is the number of columns that fit, e.g. 300/60 = 5;
	    	// with 12 custom labels this branch picks labels by position instead.
	    	if(labelX != null && (lc.canvasWidth-lc.xBorder*2)/raster_size_x_sc < labelX.length){
	    		//ラベルの数が多すぎる場合iの進み方を調節して表示
	    		for(double i=0;xr_sc<=lc.canvasWidth-lc.xBorder;i+=raster_size_x){
	    			// Maps data offset i to a data index, e.g. range 0..10 with 11 points and i=5
	    			// gives round(0.5*10) = 5.
	    			int index = (int) Math.round(i/(x_max-x_min) * (lc.xDataSC.length-1));
	    			// Rounding can give an index past the label array, so such columns are left
	    			// blank.
	    			if(index < labelX.length)
			    		c.drawText(labelX[index],(float)xr_sc,lc.canvasHeight-lc.yBorder+offset,textPaint);
	    			xr_sc += raster_size_x_sc;
	    		}
	    	}else{
	    		// Numeric labels start at x_min and advance one data step per column, printed in
	    		// Double's string form such as "2.0".
	    		double x_label=x_min;
	    		for(;xr_sc<=lc.canvasWidth-lc.xBorder;){
		    		c.drawText(x_label+"",(float)xr_sc,lc.canvasHeight-lc.yBorder+offset,textPaint);
		    	    xr_sc += raster_size_x_sc;
		    	    x_label += raster_size_x;
	    		}
	    	}
    	}else if(raster_size_x_sc>0.0){
    		//最小値、最大値のところだけ表示
    		c.drawText(x_min+"",(float)lc.xBorder,lc.canvasHeight-lc.yBorder+offset,textPaint);
    		c.drawText(x_max+"",(float)(lc.canvasWidth-lc.xBorder),lc.canvasHeight-lc.yBorder+offset,textPaint);
    	}
    	
    	// 説明文表示(Y軸)
    	textPaint.setTextAlign(Paint.Align.RIGHT);

    	//0の線に合わせたずれ
    	double yr_sc,yr;
    	double offset_sc = 0;
    	double offset_yr = 0;
    	// offset_sc is the fractional part of xZeroLine/step times the pixel step, e.g. 50/20 =
    	// 2.5 gives 10 px; offset_yr is the same fraction in data units. drawRaster uses the same
    	// formula so labels sit on its lines.
    	if(raster_size_y_sc > 0.0 && lc.xZeroLine > 0.0){
    		offset_sc = (lc.xZeroLine/raster_size_y_sc-Math.floor(lc.xZeroLine/raster_size_y_sc))*raster_size_y_sc;
    		offset_yr = (lc.xZeroLine/raster_size_y_sc-Math.floor(lc.xZeroLine/raster_size_y_sc))*raster_size_y;
    	}
		// Walks upward from the shifted bottom edge until the top border.
		yr_sc=lc.canvasHeight-lc.yBorder-offset_sc;
		yr=y_min+offset_yr;
    	for(;yr_sc>=lc.yBorder;){
    		// The cast truncates toward zero, so 2.7 prints as 2.
    		c.drawText(""+(int)yr, lc.xBorder-1, (float)yr_sc, textPaint);
    		yr_sc -= raster_size_y_sc;
    		yr += raster_size_y;
    	}
	}
	
	/**
	 * Returns the largest right edge from getTextBounds over the custom x labels, or over the
	 * string forms of x_min and x_max when none are set.
	 */
	protected int getMaxXLabelLength(double x_min, double x_max){
		int max_length=0;
		Rect bounds = new Rect();
		if(labelX!=null)
			for(int i=0;i<labelX.length;i++){
				String label=labelX[i];
				textPaint.getTextBounds(label, 0, label.length(), bounds);
				if(bounds.right>max_length)
					max_length = bounds.right;
			}
		else {
			//だいぶ適当・・・
			String label=Double.toString(x_min);
			textPaint.getTextBounds(label, 0, label.length(), bounds);
			if(bounds.right>max_length)
				max_length = bounds.right;
			
			label=Double.toString(x_max);
			textPaint.getTextBounds(label, 0, label.length(), bounds);
			if(bounds.right>max_length)
				max_length = bounds.right;
		}
		return max_length;
	}
	
	/**
	 * Same idea for y labels but uses measureText advance width, rounded up; makeRaster compares
	 * the result with xBorder.
	 */
	protected int getMaxYLabelLength(double y_min, double y_max){
		int max_length=0;
		if(labelY!=null)
		for(int i=0;i<labelY.length;i++){
			String label=labelY[i];
			//ラベルの幅はmeasureTextで測る
			float label_width = textPaint.measureText(label);
			if(label_width > max_length)
				max_length = (int) Math.ceil(label_width);
		}
		else{
			//だいぶ適当・・・
			String label=Double.toString(y_min);
			float label_width = textPaint.measureText(label);
			if(label_width > max_length)
				max_length = (int) Math.ceil(label_width);
			
			label=Double.toString(y_max);
			label_width = textPaint.measureText(label);
			if(label_width > max_length)
				max_length = (int) Math.ceil(label_width);
		}
		return max_length;
	}
	
	/**
	 * Stores the array itself, so later edits to it show on the next draw.
	 */
	public void setLabelX(String[] labelX) {
		this.labelX=labelX;
	}

	public void setLabelY(String[] labelY) {
		this.labelY=labelY;
	}
}
