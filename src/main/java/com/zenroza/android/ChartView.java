package com.zenroza.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * This class is the surface view of charts.
 * That is, this class is commonly used by Line, Bar and Pie chart.
 * You set the concrete chart class to this class, this is accomplished
 * by setChart method.
 * 
 * @see Chart
 * @see LineChart
 * @see BarChart
 * @see PieChart
 */
public class ChartView extends SurfaceView implements SurfaceHolder.Callback {
    private Chart chart;
    

    public ChartView(final Context context) {
		super(context);
		
        SurfaceHolder holder = getHolder();
        // The callback delivers size changes through surfaceChanged.
        holder.addCallback(this);
        
        // assert the chart is drawn every time 'invalidate' is called.
        setWillNotDraw(false);
	}

	/**
	 * The constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	@SuppressWarnings({"UnusedDeclaration", "UnnecessaryThis"})
	public ChartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        
        // assert the chart is drawn every time 'invalidate' is called.
        setWillNotDraw(false);
	}
	

	/**
     * Draw Chart
     * 
     * @param c canvas to draw on
     */
	@Override
	protected void onDraw(final Canvas c) {
        // Nothing is drawn until a chart is set and the view has been laid out.
        if (chart == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // This is a fallback for when surfaceChanged ran before a chart was attached.
        if (chart.canvasHeight == 0 && chart.canvasWidth == 0) {
            // set the canvas size, if it was not set yet
            chart.setSurfaceSize(getWidth(), getHeight());
        }
        // erase canvas once with background color
        int bgColor = chart.getBackgroundColor();
        // The whole canvas is cleared on every draw, so doDraw must repaint everything it shows.
        c.drawColor(bgColor);
        // draw the chart itself
        chart.doDraw(c);
	}

	public void setChart(final Chart chart) {
    	if (chart != null) {
    		// A null chart is ignored and the previous chart stays attached.
    		this.chart = chart;
    		chart.setChartView(this);
    	}
    }

    // -----------------------------------------------------------------
    // Implementations for View class
    // -----------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a chart, touches are not consumed.
        return chart != null && chart.doClick(event);
    }

    // -----------------------------------------------------------------
    // Implementations for SurfaceHolder.Callback Callbacks.
    // -----------------------------------------------------------------
    public void surfaceCreated(final SurfaceHolder holder) {
        invalidate();
    }

    public void surfaceChanged(
    		final SurfaceHolder holder, final int format, 
    		final int w, final int h) 
    {
    	if (chart != null) {
    		chart.setSurfaceSize(w, h);
    	}
    }

    public void surfaceDestroyed(final SurfaceHolder holder) {

    }
}
