/*
 * Draws a tilted 3D pie chart with a colour legend and lets a tap on the legend select a slice.
 * doDraw checks the data, folds surplus entries into one "other" slice, turns values into degrees,
 * lays out the ellipse by canvas orientation, and stacks translucent arc layers down to an opaque
 * top. doDrawArc advances the shared currentDegree field as it draws, so slices must be drawn in
 * index order. doClick maps a touch to currentArc, and the next redraw offsets that slice and
 * widens its legend text.
 */
package com.zenroza.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

public class PieChart extends Chart{
	private int centerX;
	private int centerY;
	private int pieRadius;
	/**
	 * Number of extra layers under the top face, each drawn one pixel lower.
	 */
	private int pieDepth = 15;
	private int[] pieColors=null;
	private int pieGap=2;
	private int selectedGap=20;
	private int labelSize=15;
	private int pieLabelGap=20;
	private int labelGap=30;
	/**
	 * The vertical radius is pieRadius divided by this, squashing the circle into an ellipse.
	 */
	private double factor3D=1.8;
	
	private int maxDataLength=7;
	private String otherText = "other";
	
	/**
	 * Start angle of the next slice, in drawArc degrees: 0 at three o'clock, increasing clockwise.
	 */
	private double currentDegree;//円弧を描く時に使う
	private double[] pieData;
	private String[] pieLabels=null;
	/**
	 * -1 means no slice is selected.
	 */
	private int currentArc=-1;
		
	public PieChart(double[] pie_data){
		this.pieData = pie_data;
		this.pieRadius = 140;
		this.chartType = 3;
	}
	
	@Override
	void doDraw(Canvas c) {
		if(getMin(pieData)<0||pieData.length==0||getMax(pieData)==0)
			return;

		// Labels that do not match the data length are discarded with a log warning.
		if(pieLabels!=null && pieData.length != pieLabels.length){
			Log.w("PieChart", "pielabel length is wrog. pie labels are set to null");
			pieLabels=null;
		}
		
		if(pieData.length > maxDataLength){
			reduceData(maxDataLength);
		}
		
		double sum=0;
		
		for(int i=0;i<pieData.length;i++){
			sum+=pieData[i];
		}

		// Turns values into degrees summing to 360, e.g. 1,1,2 becomes 90,90,180; all-zero data
		// returned above.
		double ratio=360/sum;
		scaleData(pieData, ratio, 0);

		// Colours are regenerated when none are set or too few for the slices.
		if(pieColors==null || pieColors.length<pieData.length)
			pieColors = getColors(pieData.length);

		// Portrait fits the pie to the width with the legend below, e.g. width 480 gives radius
		// 220, centerX 240 and centerY 20+220/1.8 ≈ 142; landscape fits it to the height, puts it
		// at the left and the legend at the right.
		if(canvasWidth<canvasHeight){
			pieRadius=canvasWidth/2 - pieLabelGap;
			centerX=canvasWidth/2;
			centerY=(int) (pieLabelGap+pieRadius/factor3D);
		}else{
			pieRadius = canvasHeight/2 - pieLabelGap;
			centerX=pieLabelGap+pieRadius;
			centerY=canvasHeight/2;
		}
		
		RectF r=new RectF(centerX-pieRadius,(float)(centerY-pieRadius/factor3D),centerX+pieRadius,(float)(centerY+pieRadius/factor3D));
	    Paint p= new Paint();
	    p.setAntiAlias(true);
		// Layers go from deepest to depth 0, so the opaque top face is painted last over the
		// translucent sides.
		for(int depth=pieDepth;depth>=0;depth--){
			
			if(depth == 0){
				p.setShadowLayer(4, 2, 2, Color.DKGRAY);
			}
			// save and restore undo each layer's downward translate.
			c.save();
			c.translate(0,depth);

			doDrawArc(c, 0, depth, r,pieGap, p);//皿のうらがぴったり閉じるように1度だけ先に描く
							
			// currentDegree is never reset, but each layer adds a full 360, so every layer starts
			// at the same angle.
			for(int i=1;i<pieData.length;i++){
				doDrawArc(c, i, depth, r,pieGap, p);
			}
							
			c.restore();
		}
		drawLabel(c);
	}
	
	private void doDrawArc(Canvas c,int arc_num,int depth,RectF r,int gap,Paint p){
			
		// Copy of the bounds so the offset for the selected slice does not carry over to the next
		// slice.
		RectF save_rect = new RectF(r);
		p.setColor(pieColors[arc_num]);
		
		if(depth != 0){
			// Side layers get alpha 50 of 255, so the stacked sides look translucent.
			p.setAlpha(50);
		}
			
		if(currentArc==arc_num){
			// Pushes the selected slice outward along its middle angle, e.g. a 0–90° slice with
			// gap 20 moves by about (14.1, 14.1/1.8 ≈ 7.9).
			double rad=Math.toRadians(currentDegree+pieData[arc_num]/2);
			r.offset((float)Math.cos(rad)*selectedGap,(float)(Math.sin(rad)*selectedGap/factor3D));
			if(depth == 0){
				p.setShadowLayer(20, 2, 2, Color.LTGRAY);
			}
		}else if(depth == 0){
			p.setShadowLayer(4, 2, 2, Color.DKGRAY);
		}
							
		// The start is moved by gap degrees and the sweep cut by the same amount, leaving a
		// visible gap; useCenter true draws wedges.
		c.drawArc(r, (float)(currentDegree+gap), (float)(pieData[arc_num]-gap), true, p);
		currentDegree+=pieData[arc_num]; 
		r.set(save_rect);
	}
	
	private void drawLabel(Canvas c){
		Paint p=new Paint();
		
	    Paint text_paint=new Paint();
	    text_paint.setColor(textColor);
	    text_paint.setAntiAlias(true);

	    Rect r;
		if(canvasWidth<canvasHeight){
			// Legend starts below the pie in portrait and right of it in landscape; rows are
			// labelGap apart.
			r=new Rect(pieLabelGap,(int)(centerY+pieRadius/factor3D+pieLabelGap),pieLabelGap+labelSize,(int)(centerY+pieRadius/factor3D+pieLabelGap+labelSize));
		}else
			r=new Rect(centerX+pieRadius+pieLabelGap,pieLabelGap,centerX+pieRadius+pieLabelGap+labelSize,pieLabelGap+labelSize);

	    if(pieLabels != null && pieLabels.length<pieData.length)
	    	pieLabels=null;
	    
		for(int i=0;i<pieData.length;i++){
			p.setColor(pieColors[i]);
			if(i==currentArc){
				text_paint.setTextScaleX((float) 1.5);
			}else{
				text_paint.setTextScaleX((float) 1.0);
			}
			c.drawRect(r, p);
			
			//角度からパーセント(小数点以下1桁)へ
			double percent = Math.round(pieData[i]/0.36)/10.0;
			if(pieLabels==null)
				c.drawText(percent+"%", r.right+10, r.bottom, text_paint);
			else
				c.drawText(pieLabels[i]+" ("+ percent + "%)", r.right+10, r.bottom, text_paint);
				
			r.offset(0, labelGap);
		}	    
	}
	
	@Override
	boolean doClick(MotionEvent e){
		if(canvasWidth<canvasHeight){
			// Legend row from touch height, e.g. legend top 300, labelGap 30, y 365 gives row 2.
			currentArc = (int)(e.getY() - (centerY+pieRadius/factor3D+pieLabelGap))/labelGap;
		}else if(canvasWidth>canvasHeight && e.getX()>centerX+pieRadius+pieLabelGap){
			currentArc = (int)(e.getY() - pieLabelGap)/labelGap;
		}
		chartView.invalidate();
		return false;
	}
	
	/**
	 * Keeps the number-1 largest values, largest first, by repeatedly taking getMaxIndex and
	 * zeroing that entry in the current array, then puts the sum of what remains in the last slot
	 * labelled otherText. For example, 9 values and number 7 give 6 values plus the sum of 3.
	 */
	private void reduceData(int number){
		double[] largest = new double[number];
		String[] largest_label =null;
		if(pieLabels!=null){
			largest_label =new String[number];
			largest_label[number-1]=otherText;
		}
		int i;
		for(i=0;i < number-1;i++){
			int index = getMaxIndex(pieData);
			largest[i] = pieData[index];
			if(pieLabels!=null)
			largest_label[i]=pieLabels[index];

			pieData[index] = 0;
		}

		double others_sum = 0;
		for(i=0;i<pieData.length;i++){
			others_sum += pieData[i];
		}
		largest[number - 1] = others_sum;
		
		pieData = largest;
		pieLabels = largest_label;
	}
	

	@Override
	public void setData(double[] pie_data){
		// Stores the array itself; doDraw later works on this array.
		this.pieData=pie_data;
	}
	
	public void setPieLabels(String[] pie_labels){
		this.pieLabels=pie_labels;
	}

	public void setPieDepth(int pie_depth){
		this.pieDepth = pie_depth;
	}
	
	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public void setPieRadius(int pieRadius) {
		this.pieRadius = pieRadius;
	}

	public void setPieColors(int[] pieColors) {
		this.pieColors = pieColors;
	}

	public void setPieGap(int pieGap) {
		this.pieGap = pieGap;
	}

	public void setSelectedGap(int selectedGap) {
		this.selectedGap = selectedGap;
	}

	public void setLabelSize(int labelSize) {
		this.labelSize = labelSize;
	}

	public void setLabelGap(int labelGap) {
		this.labelGap = labelGap;
	}

	public void setFactor3D(double factor3D) {
		this.factor3D = factor3D;
	}

	public void setMaxDataLength(int maxDataLength) {
		this.maxDataLength = maxDataLength;
	}

	public void setOtherText(String otherText) {
		this.otherText = otherText;
	}
}
