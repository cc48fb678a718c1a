package com.zenroza.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Abstract Class of the charts.
 * Only commonly used parameters are defined in this class.
 * 
 * @see ChartView
 */
public abstract class Chart {
	/** distance between border and chart, % */
    private static final int BORDER_SIZE = 8;

    // define chart type
	/** chart type of line chart */
    public static final int CHARTTYPE_LINE = 1;
	/** chart type of bar chart */
    public static final int CHARTTYPE_BAR = 2;
	/** chart type of pie chart */
    public static final int CHARTTYPE_PIE = 3;
    
    /** type of this chart, -1 if not set */
    protected int chartType = -1;
    
    // area of chart view
    // canvas size (not canvas surface size)
    /** horizontal length of canvas */
    protected int canvasWidth;
    /** vertical length of canvas */
    protected int canvasHeight;
    
    /** border between canvas and chart */
    protected int xBorder, yBorder;

	/** defines for the colors */
    public static final int COLOR_RED = 0xFFE83820;
	public static final int COLOR_GREEN = 0xFF38E820;
	public static final int COLOR_BLUE = 0xFF3820E8;
	public static final int COLOR_YELLOW = 0xFFE8E838;
    public static final int COLOR_LBLUE = 0xFF38E8E8;
    public static final int COLOR_PINK = 0xFFE838E8;
	public static final int COLOR_GREY = 0xFFC0C0C0;
	
	/**
	 * The 0x99 alpha byte makes this fill partly transparent.
	 */
	public static final int COLOR_RED_FILL = 0x99880000;
	
	/** A list of colors. */
	protected List<Integer> colorList = new ArrayList<Integer>();
	
	/** the color of the background */
	private int backgroundColor = 0xFF000000;
	
	/** the color to be used to paint texts */
	protected int textColor = 0xFFFFFFFF;
	
	/** an image used as background */
	protected Bitmap backgroundImage = null;
	
	/** view where the Chart draws itself */
	protected View chartView;
    
    /**
     * Load backgroundImage to be used as background
     * for the plot area.
     * 
     * @param applicationContext context used to get the resources
     * @param resourceId_background resource id of the image, 0 for none
     */
    public void setBackground(final Context applicationContext, 
    							final int resourceId_background) {
    	final Resources res = applicationContext.getResources();
    	// 0 leaves the current background image unchanged.
    	if (resourceId_background != 0) {
    		backgroundImage = BitmapFactory.decodeResource(
    				res, resourceId_background);
    	}
    }
    
    /**
     * Sets the initial list of colors.
     */
	public Chart() {
        // Each chart starts with the same seven colors, in this order, for getColors to cycle
        // through.
        setInitialColors();
    }
	
	public Chart(Context c) {
        setInitialColors();
    }

    private void setInitialColors(){
    	colorList.add(COLOR_RED);
        colorList.add(COLOR_GREEN);
        colorList.add(COLOR_BLUE);
        colorList.add(COLOR_YELLOW);
        colorList.add(COLOR_LBLUE);
        colorList.add(COLOR_PINK);
        colorList.add(COLOR_GREY);
    }
    
    /** Execute on click event 
     *  Overwrite this method in subclasses, because per 
     *  default nothing is done. */
    boolean doClick(final MotionEvent e) {
    	return false;
    }
    
    /**
     * Calculate and draw Chart.
     */
    abstract void doDraw(final Canvas c);

    /**
     * Set the data.
     * 
     * @param data data
     */
    public abstract void setData(final double[] data);
    
    /**
     * Set canvas size based on surface size.
     * @param canvas_width horizontal length of surface
     * @param canvas_height vertical length of surface
     */
    public void setSurfaceSize(final int canvas_width, final int canvas_height) {
    	this.canvasWidth  = canvas_width;
        this.canvasHeight = canvas_height;
        // Integer math truncates: an 8% border of 480 px is 38 px.
        xBorder = canvas_width * BORDER_SIZE / 100;
    	yBorder = canvas_height * BORDER_SIZE / 100;
    }
    
    /**
     * Reset xBorder and yBorder.
     * This method must be called in doDraw if canvas is cleared.
     */
    protected void resetBorders() {
    	// Borders are recomputed only once a surface size is known; before that they keep their
    	// old values.
    	if (canvasWidth > 0 && canvasHeight > 0) {
    		xBorder = canvasWidth * BORDER_SIZE / 100;
    		yBorder = canvasHeight * BORDER_SIZE / 100;
    	}
    }
    
    /**
     * Scale data by ratio.
     * 
     * @param data data array to be scaled
     * @param ratio scaling ratio
     * @param offset offset of data
     */
    protected void scaleData(final double[] data, final double ratio,
    		final double offset) {
    	for (int i = 0; i < data.length; i++) {
    		// The offset is subtracted before scaling: value 15, offset 10 and ratio 2 give 10.
    		data[i] = (data[i]-offset) * ratio;
    	}
    }
    /**
     * Get maximum value in the array.
     * 
     * @param array
     * @return maximum value of array
     */
    protected double getMax(final double[] array) {
    	// -Double.MAX_VALUE is the most negative double; Double.MIN_VALUE would be a tiny positive
    	// value. An empty array returns -Double.MAX_VALUE.
    	double max = -Double.MAX_VALUE;
    	for (int i = 0; i < array.length; i++) {
    		if(array[i] > max) {
    			max = array[i];
    		}
    	}
    	
    	return max;
    }
    
    /**
     * Get maximum value's index in the array.
     * 
     * @param array
     * @return index of Maximum value of array
     */
    protected int getMaxIndex(final double[] array) {
    	double max = -Double.MAX_VALUE;
    	// An empty array yields index 0, and the strict > keeps the first index on ties.
    	int max_index = 0; 
    	
    	for (int i = 0; i < array.length; i++) {
    		if(array[i] > max) {
    			max = array[i];
    			max_index = i; 
    		}
    	}
    	
    	return max_index;
    }
    
    /**
     * Get minimum value in the array.
     * 
     * @param array
     * @return minimum value of array
     */
    protected double getMin(final double[] array) {
    	// An empty array returns Double.MAX_VALUE.
    	double min = Double.MAX_VALUE;
    	for (int i = 0; i < array.length; i++) {
    		if(array[i] < min) {
    			min = array[i];
    		}
    	}
    	
    	return min;
    }
    
    /**
     * Return if these values can be seen as equal:
     * val1 is equal to val2, if it is larger than val2 minus equal_span
     * and smaller than val2 plus equal_span.
     * @param val1
     * @param val2 are compared if they are nearly equal.
     * @param equal_span defines the span between val1 and val2 where they can be 
     * 			considered as equal
     * @return true if they are equal
     */
    protected boolean isEqualSpan(final double val1, final double val2, 
    		final double equal_span) {
    	// The comparisons are strict, so a difference of exactly equal_span counts as unequal, and
    	// a span of 0 is never equal.
    	return (val1 + equal_span > val2 && val1 - equal_span < val2); 
    }
    
    /**
     * Get defined colors.
     * @param num_colors number of color you need
     * @return int array of colors
     */
    protected int[] getColors(int num_colors) {
        int[] colors = new int[num_colors];
        int i = 0;
        
        // The list is restarted as often as needed. Nine colors gives the seven listed, then red
        // and green again; 0 gives an empty array.
        while (i < num_colors) {
            ListIterator<Integer> itr = colorList.listIterator();
            while (itr.hasNext() && i < num_colors) {
                colors[i++] = itr.next().intValue();
            }
        }
        
        return colors;
    }
    
    /**
     * Set chartView to this Chart class
     * @param sv surface view to draw chart
     */
    public void setChartView(final View sv) {
    	chartView = sv;
    }
    
    /**
     * Sets the background color for the plot.
     * 
     * @param backgroundColor the color as built with Color.rgb(r, g, b) 
     */
    public void setBackgroundColor(final int backgroundColor) {
    	this.backgroundColor = backgroundColor;
    }
    
    /**
     * Gets the background color to be used for the plot.
     * 
     * @return the color as an int
     */
    protected int getBackgroundColor() {
    	return backgroundColor;
    }

	/**
	 * Sets the text color of the chart addendums (like labels...)
	 * 
	 * @param textColor the color to be used, as built with Color.rgb(r, g, b)
	 */
	public void setTextColor(final int textColor) {
		this.textColor = textColor;
	}
}
