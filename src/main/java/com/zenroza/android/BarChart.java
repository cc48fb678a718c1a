package com.zenroza.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * This class implements a Bar Chart in Android.
 * 
 */
public class BarChart extends Chart {

    // data for bar chart: 
    /** data values of the bars */
    private double[] barData;
    /** colors the bars*/
    private int[] barColors = null;
    /** border between chart and bars */
    private int barBorder = 10;
    /** gap between the bars */
    private int barGap = 15;
    /** size of the bar */
    private int barSize = 30;
    
    // label for bar chart
    /** border between chart and bar label */
    private int labelBorder = 10;
    /** labels of the bars */
    private String[] barLabels = null;
    /** draw Label without value*/
    private boolean drawLabelWithoutValue = false;
    
    // things for scrolling
    /** GestureDetector to enable scrolling in the screen */
    private GestureDetector gestureScanner;
    /** background for scrolling */
    private Bitmap canvasBitmap = null;
    /** arrows for scrolling notification */
    private Bitmap arrowUp, arrowDown;
    /** current Scroll position */
    private int scroll = 0;
    
    /** for sharing the click event to activity */
    private Activity callingActivity;
    
    /** canvas used to draw into the cached bitmaps */
    private Canvas myCanvas;
    /** scaled data of barData, saved for placing the labels */
    private double[] barDataSC;
    
    /**
     * Constructor for bar chart.
     * 
     * @param bar_data bar data
     */
    public BarChart(final double[] bar_data) {
    	barData = bar_data;
    	gestureScanner = new GestureDetector(new MyScroller(this));
    	chartType = Chart.CHARTTYPE_BAR;
    	myCanvas = new Canvas();
    	// The arrow bitmaps are drawn once here through myCanvas; doDraw later points myCanvas at
    	// canvasBitmap instead.
    	drawArrow(myCanvas);
    }

    /**
     * Calculate and draw Bar Chart.
     */
    void doDraw(final Canvas c) {
    	// draw arrows up or down
    	if (arrowUp != null) {
    		// Negative when the bars are taller than the view. Example: border 10, size 30, gap
    		// 15, 10 bars gives 460 px; with canvasHeight 400 this is -60, so scroll runs from -60
    		// to 0.
    		int max_scroll =  - (barBorder + (barSize + barGap) * barData.length)
    								+ canvasHeight;
    		// A negative scroll means the content is shifted up, so bars are hidden above.
    		if (scroll < 0) { // up
    			c.drawBitmap(arrowUp, canvasWidth - arrowUp.getWidth(), 0, new Paint());
    		}
    		if (scroll > max_scroll) { // down
    			c.drawBitmap(arrowDown, canvasWidth - arrowUp.getWidth(), 
    				canvasHeight - arrowUp.getHeight(), new Paint());
    		}
    	}

    	// create bitmap if canvasBitmap == null, otherwise canvasBitmap is just drawn.
    	if (canvasBitmap == null) {
    		Log.i("BarChart", "draw new Bar Chart");
    		
    		// The bitmap holds every bar, not just the visible part, and scroll offsets it. It is
    		// rebuilt only while canvasBitmap is null, which every layout setter forces.
    		canvasBitmap = Bitmap.createBitmap(canvasWidth, 
    				barBorder + (barSize + barGap)
    				* barData.length, Bitmap.Config.ARGB_8888);
    		myCanvas.setBitmap(canvasBitmap);
    		// check the length of barLabels
    		if (barLabels != null && barData.length != barLabels.length) {
    			Log.w("BarChart", "barlabel length is wrog. bar labels are set to null");
    			barLabels = null;
    		}
    		
    		// just get colors, if barColors == null or has fewer colors than bars.
    		if (barColors == null || barColors.length < barData.length) {
    			// Colors are generated only when none or too few were set, and are then kept in
    			// barColors for later rebuilds.
    			barColors = getColors(barData.length);
    		}

    		// get maximum value in barData
    		double max_value = getMax(barData);
    		// get minimum value in barData
    		double min_value = getMin(barData);
    		
    		//        calculate ratio (y value -> length)
    		double ratio;
    		// The product is negative only when the values have mixed signs. The plot width then
    		// spans max minus min: with min -20, max 80 and 200 px available, ratio is 2.
    		if (min_value * max_value < 0) { // if both plus and minus values exist
    			ratio = (canvasWidth - xBorder * 2) / (max_value - min_value);
    		} else {
    			// All negative: the longest bar is the smallest value.
    			ratio = (canvasWidth - xBorder * 2) / (max_value < 0 ? -min_value : max_value);
    		}
    		// prepare data
    		barDataSC = barData.clone();
    		scaleData(barDataSC, ratio, 0);
    		
    		// draw bars
    		// start point of x, when all data is plus
    		double x_from = xBorder ;
    		// when all data is minus
    		if (max_value < 0) {
    			x_from += canvasWidth - xBorder * 2;
    		}
    		// when both plus and minus data exist
    		if (min_value * max_value < 0) {
    			// The zero line sits -min * ratio right of the border; with min -20 and ratio 2
    			// that is 40 px.
    			x_from += -min_value * ratio;
    		}
    		
    		Paint p = new Paint();
    		Paint shadow = new Paint();
    		shadow.setColor(0x00000000);
    		shadow.setShadowLayer(3, 4, 4, 0xFF444444);
    		shadow.setAntiAlias(true);
    		
    		for (int i = 0; i < barDataSC.length; i++) {
    			// Bar i spans barSize pixels starting at barBorder + i * (barSize + barGap); with
    			// the defaults, bar 2 runs from y 100 to 130.
    			double y_from = barBorder + (barSize + barGap) * i;
    			double y_to = barBorder + barSize * (i + 1) + barGap * i;
    			// The gradient runs from the bar color down to a darker shade of it across the
    			// bar's height.
    			LinearGradient shader = new LinearGradient(0, (float) y_from, 0,
    					(float) y_to, barColors[i], makeBright(barColors[i], -120),
    					Shader.TileMode.CLAMP);
    			p.setShader(shader);
    			
    			double x0 = x_from, x1 = x_from + barDataSC[i];
    			// A negative length is swapped so the rectangle's left edge stays left of its
    			// right edge.
    			if (barDataSC[i] < 0) { // when data is minus
    				x0 = x_from + barDataSC[i];
    				x1 = x_from;
    			}
    			
    			// The shadow paint is fully transparent apart from its shadow layer. Drawing it
    			// first lets the bar cover it, so only the offset shadow shows.
    			myCanvas.drawRect((float) x0, (float) y_from,
    					(float) x1, (float) y_to, shadow);
    			myCanvas.drawRect((float) x0, (float) y_from,
    					(float) x1, (float) y_to, p);
    			
    			// draw label
    			drawLabel(myCanvas, x1, y_from, i);			
    		}
    		c.drawBitmap(canvasBitmap, 0, scroll, null);
    	} else {
    		c.drawBitmap(canvasBitmap, 0, scroll, null);
    	}
    }

    /**
     * Draw arrows to notify scrolling is possible.
     * 
     * @param c canvas to draw
     */
    private void drawArrow(final Canvas c) {
    	// arrowUp
    	arrowUp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    	c.setBitmap(arrowUp);
    	Paint paint = new Paint();
    	paint.setColor(0xFF0001FC);
    	Path p = new Path();
    	p.moveTo(0.0f, 10.0f);
    	p.lineTo(20.0f, 10.0f);
    	p.lineTo(10.0f, 0.0f);
    	p.lineTo(0.0f, 10.0f);
    	
    	c.drawPath(p, paint);
    	
    	// arrowDown
    	arrowDown = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    	c.setBitmap(arrowDown);
    	Path pp = new Path();
    	pp.lineTo(20.0f, 0.0f);
    	pp.lineTo(10.0f, 10.0f);
    	pp.lineTo(0.0f, 0.0f);
    	
    	c.drawPath(pp, paint);
    }
    
    /**
     * Draw Label of x value and y (bar length) value,
     * if labels are set.
     * @param c canvas to draw
     * @param x_to end point of the bar in x direction
     * @param y_from start point of the bar in y direction
     * @param bar_num index of the bar
     */
    private void drawLabel(final Canvas c, final double x_to,
    		final double y_from, final int bar_num) {
    	Paint text_p = new Paint();
    	text_p.setColor(textColor);
    	text_p.setAntiAlias(true);
    	
    	double x, y;
    	
    	// vertically center the text on the bar
    	y = barSize / 2 + y_from + text_p.getTextSize() / 2;
    	
    	String text = String.valueOf(barData[bar_num]);
    	if (barLabels != null) {
    		if (drawLabelWithoutValue) {
    			text = barLabels[bar_num];
    		} else {
    			text = barLabels[bar_num] + " (" + text + ")";
    		}
    	}
    	float text_width = text_p.measureText(text);

    	// calculate x position
    	if (labelBorder * 2 + text_width < Math.abs(barDataSC[bar_num])) {
    		// if text between x_from and x_to
    		if (barDataSC[bar_num] < 0) {
    			// For a negative bar x_to is the zero line, so adding the scaled value gives the
    			// bar's left end.
    			x = barDataSC[bar_num] + x_to + labelBorder;
    		} else {
    			x = x_to - labelBorder;
    			text_p.setTextAlign(Paint.Align.RIGHT);
    		}
    	} else if (canvasWidth - x_to < labelBorder * 2 + text_width){
    		// if text overflow canvas
    		x = x_to - barDataSC[bar_num] - labelBorder;
    		text_p.setTextAlign(Paint.Align.RIGHT);
    	} else {
    		x = x_to + labelBorder;
    	}
    	
    	c.drawText(text, (float) x, (float) y, text_p);
    }
    
    /**
     * Make the color brighter.
     * 
     * @param color color to be brighter
     * @param level level of brightness
     * @return the changed color
     */
    private int makeBright(final int color, final int level) {
    	int[] tmp = {Color.red(color), Color.green(color), Color.blue(color)};
    	
    	//  fix each brightness value between 0 and 255
    	for (int i = 0; i < 3; i++) {
    		// Each channel is clamped to 0..255, and a negative level darkens. Example with level
    		// -120: 232 becomes 112, and 56 becomes 0.
    		if (tmp[i] + level < 255 && tmp[i] + level > 0){
    			tmp[i] += level;
    		} else {
    			if (tmp[i] + level > 255) {
    				tmp[i] = 255;
    			} else {
    				tmp[i] = 0;
    			}
    		}
    	}
    	return Color.rgb(tmp[0], tmp[1], tmp[2]);
    	
    }
    
    /**
     * Called by ChartView. event is sent to GestureDetector to use scroll.
     */
    boolean doClick(final MotionEvent e) {
    	// The event is always consumed so the view keeps receiving the rest of the gesture. It is
    	// also forwarded to callingActivity when one is set.
    	gestureScanner.onTouchEvent(e);
    	if (callingActivity != null) {
    		callingActivity.onTouchEvent(e);
    	}
    	
    	return true;
    }
    
    /**
     * Event handler when Scroll occurs. Just called by MyScroller.
     * @param y_dist distance in y direction
     */
    void scrollOccured(final float y_dist) {
    	int max_scroll =  - (barBorder + (barSize + barGap) * barData.length)
    	+ canvasHeight;
    
    	// Scrolling happens only when the bars are taller than the view, and scroll is clamped to
    	// [max_scroll, 0].
    	if (max_scroll <= 0) {
    		scroll -= (int) y_dist;
    		if (scroll > 0) scroll = 0;
    		if (scroll < max_scroll) scroll = max_scroll;
    		
    		chartView.invalidate();
    	}
    }
    
    /**
     * Set bar data
     */
    public void setData(final double[] bar_data) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	// The arrows and any generated barColors are kept across new data. A scroll position past
    	// the new bars' end is pulled back, to 0 when they fit.
    	barData = bar_data; 
    	scroll = Math.max(scroll, Math.min(0, canvasHeight - (barBorder + (barSize + barGap) * barData.length)));
    }
    /**
     * Set colors of the bars
     * @param barColors color array of the bars
     */
    public void setBarColors(final int[] barColors) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	this.barColors = barColors;
    }
    /**
     * Set Border between chart and bars
     * @param barBorder size of border
     */
    public void setBarBorder(final int barBorder) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	this.barBorder = barBorder;
    }
    /**
     * Set gap size between two bars
     * @param barGap gap size
     */
    public void setBarGap(final int barGap) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	this.barGap = barGap;
    }
    /**
     * Set bar bar size
     * @param barSize size of a bar
     */
    public void setBarSize(final int barSize) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	this.barSize = barSize;
    }
    
    /**
     * Set label border, i.e. gap size between bars and label
     * @param labelBorder gap size
     */
    public void setLabelBorder(final int labelBorder) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	this.labelBorder = labelBorder;
    }
    /**
     * Set bar Labels
     * @param barLabels bar labels
     */
    public void setBarLabels(final String[] barLabels) {
    	// set canvasBitmap to null to ensure to redraw the bitmap
    	canvasBitmap = null;
    	this.barLabels = barLabels;  	
    }
    
    /** 
     * Set this to true, then only  Label is drawn in drawLabel, not bar value.
     * @param drawLabelWithoutValue
     */
    public void setDrawLabelWithoutValue(final boolean drawLabelWithoutValue) {
    	// This does not clear canvasBitmap, so the change shows only after the next rebuild.
    	this.drawLabelWithoutValue = drawLabelWithoutValue;
    }

	public void setCallingActivity(final Activity callingActivity) {
		this.callingActivity = callingActivity;
	}
}
