/*
 * Computes and draws the grid of a line chart, then hands off to the label drawer. makeRaster runs
 * once per draw: it tests whether x values are evenly spaced, takes the range from user bounds or
 * data min/max, may widen the left margin for y labels, writes scaled copies of the data to the
 * chart, picks grid steps, and draws lines and labels. The setters fix steps, step counts and
 * range bounds, and each fixed value turns on a flag that stays on. State is shared with LineChart
 * fields such as xBorder, xZeroLine and isConstantXGap.
 */
package com.zenroza.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class LineChartRaster {
	/**
	 * Number of grid intervals per axis when no fixed step is set.
	 */
	private static final int DEFAULT_NUM_RASTERS = 4;
	/**
	 * Tolerance passed to isEqualSpan when comparing neighbouring x gaps.
	 */
	private static final double EQUAL_SPAN = 0.001;
	
	private LineChart lc;
	
	/**
	 * makeRaster also overwrites this in constant-gap mode, so it holds the last step used.
	 */
	private double xRaster;
	private double yRaster;
	private int xNumRasters = DEFAULT_NUM_RASTERS;
	private int yNumRasters = DEFAULT_NUM_RASTERS;
	protected boolean isXRaster = false;
	protected boolean isYRaster = false;
	private double xDrawFrom;
	private double xDrawTo;
	private double yDrawFrom;
	private double yDrawTo;
	/**
	 * These flags tell an unset bound apart from a bound of 0.
	 */
	private boolean isXDrawFrom = false;
	private boolean isXDrawTo = false;
	private boolean isYDrawFrom = false;
	private boolean isYDrawTo = false;
	
	public LineChartRaster(LineChart lcc){
		this.lc = lcc;
	}
			
	protected void makeRaster(Canvas c){
		// Called for its side effect of setting lc.isConstantXGap, which the x step choice and
		// drawLabel read.
		isConstantXGap();

		double x_min = isXDrawFrom ?
				xDrawFrom :
					lc.getMin(lc.xData);
		double x_max = isXDrawTo ?
				xDrawTo :
					lc.getMax(lc.xData);
		double y_min = isYDrawFrom ?
				yDrawFrom :
					lc.getMin(lc.yData);
		double y_max = isYDrawTo ?
				yDrawTo :
					lc.getMax(lc.yData);
						
		// y軸の変更
		int max_y_label_length = lc.getChartLabel().getMaxYLabelLength(y_min,y_max);
		// If the widest y label is at least the border, the border becomes their average and the
		// canvas shifts right by the difference, e.g. border 20 and label 40 give border 30 and a
		// 10 px shift. The new border stays on the chart for later draws.
		if(max_y_label_length >= lc.xBorder){
			lc.xBorder = (lc.xBorder+max_y_label_length)/2;
			c.translate(max_y_label_length-lc.xBorder, 0.0f);
		}

		// 座標の倍率を計算(canvas size/座標値幅)
    	double x_ratio = (lc.canvasWidth-2*lc.xBorder) / (x_max - x_min);
    	double y_ratio = (lc.canvasHeight-2*lc.yBorder) / (y_max - y_min);
    	    	
    	//値をcopyして倍率をかける
    	lc.xDataSC = lc.xData.clone();
    	lc.yDataSC = lc.yData.clone();
    	lc.scaleData(lc.xDataSC,x_ratio,x_min);
    	lc.scaleData(lc.yDataSC,y_ratio,y_min);
    	
    	double x_min_sc = x_min*x_ratio;
    	double x_max_sc = x_max*x_ratio;
    	double y_min_sc = y_min*y_ratio;
    	double y_max_sc = y_max*y_ratio;
    	
    	// 線を引く(めもり)
    	double x_raster_sc,y_raster_sc;
		double y_raster;			

    	// X step choice: a fixed step, else a step from label width for evenly spaced data, else
    	// an even split of the plot width.
    	if(isXRaster){
    		x_raster_sc = xRaster*x_ratio;
    	}else if(lc.isConstantXGap){
    		int max_length;
    		max_length = lc.getChartLabel().getMaxXLabelLength(x_min, x_max);
    		// Widest label in data units plus 20% room, rounded up to a whole unit, e.g. 30 px at
    		// 40 px/unit gives 0.9, rounded up to 1, so 40 px.
    		xRaster = Math.ceil(max_length/x_ratio*1.2);
    		x_raster_sc = Math.ceil(max_length/x_ratio*1.2) * x_ratio;
    	}else
    		x_raster_sc = (lc.canvasWidth-lc.xBorder*2)/xNumRasters;
    	
		if(isYRaster){
    		y_raster_sc = yRaster*y_ratio;
    	}else
    		y_raster_sc = (y_max_sc-y_min_sc)/yNumRasters;
		
		//labelingの際にも必要
		y_raster = isYRaster ? yRaster : ((y_max-y_min)/yNumRasters);

		// Only a range crossing zero sets the zero line, at -y_min_sc pixels above the bottom,
		// e.g. -5..15 at 10 px/unit gives 50; otherwise the previous value stays.
		if(y_max*y_min<0)
			lc.xZeroLine=-y_min_sc;
		//0基準線を描く時に必要
		
		drawRaster(c,x_raster_sc,y_raster_sc);
		
		Log.w("drawraster","xRaster: "+xRaster);
		lc.getChartLabel().drawLabel(c, x_raster_sc, y_raster_sc,xRaster,y_raster,x_min, y_min, x_max, y_max);
	}

	/**
	 * Draws vertical lines at each x step from the left border, horizontal lines upward from a
	 * zero-aligned start, then the zero line and both axes.
	 */
	private void drawRaster(Canvas c,double raster_size_x_sc, double raster_size_y_sc){
    	Paint grey = new Paint();
    	grey.setColor(Color.DKGRAY);
    	if(raster_size_x_sc>0.0){
    		for(double xr=lc.xBorder;xr<=lc.canvasWidth-lc.xBorder;xr += raster_size_x_sc){
    			c.drawLine((float)xr, lc.canvasHeight - lc.yBorder, (float)xr, lc.yBorder, grey);
    		}
    	}

    	double yr_sc;
    	double offset_sc = 0;
    	// Same remainder formula as LineChartLabel so grid lines and y labels coincide.
    	if(lc.xZeroLine > 0.0 && raster_size_y_sc>0.0){
    		offset_sc = (lc.xZeroLine/raster_size_y_sc-Math.floor(lc.xZeroLine/raster_size_y_sc))*raster_size_y_sc;
    	}
		yr_sc=lc.canvasHeight-lc.yBorder-offset_sc;
		
    	for(;yr_sc>=lc.yBorder;){
    		c.drawLine(lc.xBorder, (float)yr_sc, lc.canvasWidth-lc.xBorder, (float)yr_sc, grey);
    		yr_sc -= raster_size_y_sc;
    	}
    	
    	grey.setColor(Color.LTGRAY);
    	// With xZeroLine at 0 this line lies on the x axis.
    	c.drawLine(lc.xBorder,(float) (lc.canvasHeight-lc.yBorder-lc.xZeroLine) , lc.canvasWidth-lc.xBorder, (float) (lc.canvasHeight-lc.yBorder-lc.xZeroLine), grey);

    	grey.setColor(Color.LTGRAY);
    	c.drawLine(lc.xBorder, lc.canvasHeight-lc.yBorder, lc.canvasWidth-lc.xBorder, lc.canvasHeight-lc.yBorder, grey);//x
    	c.drawLine(lc.xBorder, lc.canvasHeight-lc.yBorder, lc.xBorder, lc.yBorder, grey);//y
	}
	    
	/**
	 * Compares each pair of neighbouring gaps, e.g. 1,2,3,5 gives gaps 1,1 then 1,2, so false;
	 * fewer than three points skip the loop and give true.
	 */
	private boolean isConstantXGap(){
    	//xDataの値に均一な間隔があるか隣り合う差を比較
    	for(int i=0; i<lc.xData.length-2; i++){
    		if(!lc.isEqualSpan((lc.xData[i+1]-lc.xData[i]),(lc.xData[i+2]-lc.xData[i+1]),EQUAL_SPAN)){
    			return lc.isConstantXGap = false;
    		}
    	}
    	return lc.isConstantXGap = true;
	}

	//raster setting method
	public void setXRaster(double raster) {
		this.xRaster = raster;
		this.isXRaster = true;
	}

	public void setYRaster(double raster) {
		this.yRaster = raster;
		this.isYRaster = true;
	}

	/**
	 * The count is used only while no fixed step is set for that axis.
	 */
	public void setXNumRasters(int numRasters) {
		this.xNumRasters = numRasters;
	}

	public void setYNumRasters(int numRasters) {
		this.yNumRasters = numRasters;
	}

	//対象範囲指定 (グラフの範囲を途中までorグラフの大きさ自体を小さくする)
	public void setXDrawFrom(double drawFrom) {
		this.xDrawFrom = drawFrom;
		this.isXDrawFrom = true;
	}

	public void setXDrawTo(double drawTo) {
		this.xDrawTo = drawTo;
		this.isXDrawTo = true;
	}

	public void setYDrawFrom(double drawFrom) {
		this.yDrawFrom = drawFrom;
		this.isYDrawFrom = true;
	}

	public void setYDrawTo(double drawTo) {
		this.yDrawTo = drawTo;
		this.isYDrawTo = true;
	}
}
