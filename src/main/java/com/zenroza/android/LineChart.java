package com.zenroza.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws a normal line chart in the screen. 
 * It is possible to fill the chart with a color,
 * the size of the canvas is set to the 
 * size of the SurfaceView the chart is drawn on.
 * Set the chart to a View and call this View``s 
 * invalidate() method, to draw the chart.
 * 
 * Additionally draws rasters, if wanted.
 * 
 * Set the customizable variables accordingly to specify
 * how the chart should be drawn.
 *  
 */
public class LineChart extends Chart {
	/** variables for chart */
    /** raw data x axis */
    protected double[] xData;
    /** raw data y axis */
    protected double[] yData;
    
    /** scaled data x axis */
    protected double[] xDataSC;
    /** scaled data y axis */
    protected double[] yDataSC;
    
    /** color of line */
    private int lineColor = COLOR_RED;
    /** width of line */
    private float lineStrokeWidth = 3;
    /** fill color (behind the line) */
    private int fillColor = COLOR_RED_FILL;
    /** check if chart is filled */
    private boolean fillChart = true;
    
    /** color of the line shadow */
    private int lineShadowColor = Color.GRAY;
    /** x length of the shadow */
    private float lineShadowDX = 2;
    /** y length of the shadow */
    private float lineShadowDY = 2;
    /** width of the line shadow */
    private float lineShadowRadius = 1;
    
    /** true if first y value negative */
    private boolean isYNegStart = false;
    /** true if last y value negative */
    private boolean isYNegEnd = false;
    /** true if x data increases constantly */
    protected boolean isConstantXGap = false;
    /** position of x axis */
    protected double xZeroLine = -1;

    /* raster */
    private LineChartRaster chartRaster;
    
	/* labels */
    private LineChartLabel chartLabel;
    
    /** true if xData is set, otherwise this is set false*/
    private boolean isXDataSet;

    /**
     * Creates a line chart whose x values are the indices of the y values.
     * @param y_data the y values of the chart
     */
    public LineChart(final double[] y_data) {
    	// The x values default to indices 0..n-1. isXDataSet stays false so that setData
    	// regenerates them.
    	this.xData = new double[y_data.length];
    	for (int i = 0; i < y_data.length; i++) {
    		xData[i] = i;
    	}
    	this.yData = y_data;
    	isXDataSet = false;
    	
    	this.chartRaster = new LineChartRaster(this);
    	this.chartLabel = new LineChartLabel(this);
    	chartType = Chart.CHARTTYPE_LINE;
    }
    
    /**
     * The normal way to set a line chart.
     * 
     * @param x_data the x values of the chart
     * @param y_data the y values of the chart
     */
    public LineChart(final double[] x_data, final double[] y_data) {
    	this.xData = x_data;
    	this.yData = y_data;

    	this.chartRaster = new LineChartRaster(this);
    	this.chartLabel = new LineChartLabel(this);
    	
    	isXDataSet = true;
    	chartType = Chart.CHARTTYPE_LINE;
    }

	protected LineChartRaster getChartRaster() {
		return chartRaster;
	}
	
    /**
     * Draw a line  chart.
     */
    void doDraw(final Canvas c) {
    	// Throws IllegalStateException when the x and y lengths differ or are empty.
    	if (xData.length != yData.length || xData.length == 0)
    		throw new IllegalStateException("The lenght of the x and y Data " +
    				"must be the same and not 0!!");
    	 
    	 // Borders are reset on every draw, as Chart requires whenever the canvas is cleared.
    	 resetBorders();
    	 // The signs of the first and last values decide whether the fill closes at the top or
    	 // bottom edge.
    	 isYNegStart = yData[0] < 0;
    	 isYNegEnd = yData[yData.length - 1] < 0;

         // This is reset before makeRaster runs, so only a zero line set during this draw is used
         // below.
         xZeroLine = -1;

         drawBackground(c);
         // The path below reads xDataSC and yDataSC, which this method does not compute; they must
         // hold scaled values by this point.
         chartRaster.makeRaster(c);
         
         Paint line;
         Paint fill;
     
		 // prepare line paint
         line = new Paint();
         line.setColor(lineColor);
         line.setAntiAlias(true);
         line.setStyle(Paint.Style.STROKE);
         line.setStrokeWidth(lineStrokeWidth);
         line.setStrokeCap(Paint.Cap.SQUARE);
         line.setShadowLayer(lineShadowRadius, lineShadowDX, lineShadowDY,
        		 lineShadowColor);
         
         // prepare fill paint         
         fill = new Paint();
         fill.setColor(fillColor);
         fill.setStyle(Paint.Style.FILL);
         
         // calculate start point: (x_start, y_start)
     double x_start = xBorder;
     // Screen y grows downward, so a scaled value v is plotted at y_start - v.
     double y_start = canvasHeight - yBorder;
     
         // Prepare Path of fill area. To be filled
         Path fill_path = new Path();
         // prepare Path of line
         Path line_path = new Path();

         // Without a zero line, the fill starts at the bottom edge, or at the top border when the
         // first value is negative.
         if (xZeroLine < 0) {
        	 if (isYNegStart) {
        		 fill_path.moveTo((float) (xDataSC[0] + x_start), yBorder);
        	 } else {
        		 fill_path.moveTo((float) (xDataSC[0] + x_start), (float) y_start);
        	 }
         } else {
        	 fill_path.moveTo((float) (xDataSC[0] + x_start), 
        			 (float) (canvasHeight - yBorder - xZeroLine));
         }
         // The fill and the line share the same points; only the line starts with moveTo, so it
         // has no closing edges.
         for (int i = 0; i < xDataSC.length; i++) {
             fill_path.lineTo((float) (xDataSC[i] + x_start), 
            		 (float) (y_start - yDataSC[i]));
             if (i == 0) {
            	 line_path.moveTo((float) (xDataSC[i] + x_start), 
            			 (float) (y_start - yDataSC[i]));
             } else {
            	 line_path.lineTo((float) (xDataSC[i] + x_start), 
            			 (float) (y_start - yDataSC[i]));
             }
         }
         // This closes the fill back to the same baseline rule at the last x.
         if (xZeroLine < 0) {
        	 if (isYNegEnd) {
        		 fill_path.lineTo((float) (xDataSC[xDataSC.length - 1] + x_start), yBorder);
        	 } else {
        		 fill_path.lineTo((float) (xDataSC[xDataSC.length - 1] + x_start), 
        				 (float) y_start);
        	 }
         } else {
        	 fill_path.lineTo((float) (xDataSC[xDataSC.length - 1] + x_start),
        			 (float) (canvasHeight - yBorder - xZeroLine));
         }

         // fill the chart
         if (fillChart) {
        	 // The fill is drawn before the line so the line stays on top.
        	 c.drawPath(fill_path, fill);
         }
         // draw the line
         c.drawPath(line_path, line);
	}
	
	/**
     * Tile the background image over the canvas.
     * @param c canvas 
	 */
	private void drawBackground(final Canvas c) {
        if (backgroundImage != null) {
            // The image is tiled every 10 px whatever its own size, and alpha 80 of 255 dims it.
            int tile_size = 10;
            Paint back_paint = new Paint();
            back_paint.setAlpha(80);

            for (int y = 0; y < canvasHeight; y += tile_size) {
                for (int x = 0; x < canvasWidth; x += tile_size) {
                    c.drawBitmap(backgroundImage, x, y, back_paint);
                }
            }
        }
	}

	/**
	 * Designed to be able to change the x values separately.
	 * 
	 * @param data
	 */
	public void setXData(final double[] data) {
		// Once x data is set explicitly, setData no longer regenerates it, so the caller must keep
		// the lengths equal for doDraw.
		isXDataSet = true;
		xData = data;
	}
    
    /**
     * Sets the y values.
     */
    public void setData(final double[] data) {
    	yData = data;
    	if (!isXDataSet) {
    		xData = new double[data.length];
    		for (int i = 0; i < data.length; i++) {
    			xData[i] = i;
    		}
    	}
    }
    
    public void setXDrawFrom(final double drawFrom) {
    	chartRaster.setXDrawFrom(drawFrom);
    }
    
    public void setXDrawTo(final double drawTo) {
    	chartRaster.setXDrawTo(drawTo);
    }
    
    public void setYDrawFrom(final double drawFrom) {
    	chartRaster.setYDrawFrom(drawFrom);
    }
    
    public void setYDrawTo(final double drawTo) {
    	chartRaster.setYDrawTo(drawTo);
    }
    
    public void setXRaster(final double raster) {
    	chartRaster.setXRaster(raster);
    }
    
    public void setYRaster(final double raster) {
    	chartRaster.setYRaster(raster);
    }
    
    /** Defines the color of the line 
      * in the chart*/
    public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

    /** Defines the width of the line */
	public void setLineStrokeWidth(float width) {
		this.lineStrokeWidth = width;
	}

	/** Set the color with which the chart is 
	 * filled */
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/** If true, the chart is drawn filled */
	@SuppressWarnings({"SameParameterValue", "UnnecessaryThis"})
    public void setFillChart(boolean fillChart) {
		this.fillChart = fillChart;
	}

	public void setLabelX(final String[] labelX){
		chartLabel.setLabelX(labelX);
	}
	public void setLabelY(final String[] labelY){
		chartLabel.setLabelY(labelY);
	}
	
	/** Defines the color of the shadow of the line */
	public void setLineShadowColor(int lineShadowColor) {
		this.lineShadowColor = lineShadowColor;
	}

	/** Defines the value for shifting the shadow in x direction */
	@SuppressWarnings("UnusedParameters")
    public void setLineShadowDX(float lineShadowDX) {
		this.lineShadowDX = lineShadowDX;
	}

	/** Defines the value for shifting the shadow in y direction */
	@SuppressWarnings("UnusedParameters")
	public void setLineShadowDY(float lineShadowDY) {
		this.lineShadowDY = lineShadowDY;
	}

	/** Defines how blurry the shadow is */
	public void setLineShadowRadius(float lineShadowRadius) {
		this.lineShadowRadius = lineShadowRadius;
	}

	/** Defines the number of rasters in the x-direction */
	public void setXNumRasters(final int numRasters) {
		chartRaster.setXNumRasters(numRasters);
	}

	/**Defines the number of rasters in the y-direction */
	public void setYNumRasters(final int numRasters) {
		chartRaster.setYNumRasters(numRasters);
	}
	
	protected void setXZeroLine(final double zeroLine) {
		this.xZeroLine = zeroLine;
	}
	
	protected LineChartLabel getChartLabel() {
		return chartLabel;
	}
}
