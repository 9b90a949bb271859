package com.zenretec.ui.settings.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.core.DisplayUtils;
import com.app.core.SwipeIndicator;

import java.util.List;

/**
 * Renders a series of evenly spaced segments 
 * connected by a thin horizontal line running 
 * through their centers. 
 * 
 */
class TickBarRenderer {
	
    /** X coordinate of the start of this {@code TickBar} */
	private final float startX;
	
	/** X coordinate of the end of this {@code TickBar} */
	private final float endX;
	
	/** Y coordinate of the center of this {@code TickBar} */
	private final float centerY;
	
	/** Number of segments drawn in this {@code TickBar} */
	private int segmentCount;
	
	/** The distance (in px) between the tick in this {@code TickBar} */
	private float tickSpacing;
	
	/** Length of the vertical tick lines in px */
	private final float tickLength;
	
	/** Color of the horizontal line running through the segments */
	private final int barColor;

	/** Height of the horizontal line running through the segments in px */
	private final int barHeight;	
	
	/** Y coordinate of the top of the segment ticks */
	private final float tickTop;
	
	/** Y coordinate of the bottom of the segment ticks */
	private final float tickBottom;
	
	/** Colored paint for the bar */
	private final Paint barPaint;
	
	/** Whether or not the ticks above and below the bar are drawn */
	private boolean showTicks;
	/** Whether or not the labels above the ticks are drawn */
	private boolean showLabels;
	/** Text drawn above ticks */
	private List<String> labels;
	/** Y coordinate of the labels above ticks */
	private float labelY;
	
	/** Use to draw faint line that extends to the width of view */
	private final Paint tickPaint;
	private final int tickColor;//刻度和阴影画笔的颜色

    /**
     * Constructor
     * 
     * @param context
     * @param startX  : X coord of start of bar
     * @param centerY : Y coord of center of bar
     * @param length  : X length of bar
     * @param numSegments : number of segments drawn in this {@code TickBar}
     * @param tickLengthDp : Length of each segment's vertical tick on each segment end
     * @param barHeightDp : Height of the center horizontal line
     * @param barColor : Color of the center horizontal line
     * @param showTicks : flag whether or not ticks should be drawn above and below line
     * @param showLabels : flag whether or not labels should be drawn
     * @param labels : text labels to use ("0", "1", etc)
     * @param labelSizeSp : text size to use in sp
     * @param tickColor
     */
	TickBarRenderer(Context context, float startX, float centerY,
			float length, int numSegments, float tickLengthDp,
			float barHeightDp, int barColor, boolean showTicks,
			boolean showLabels, List<String> labels, float labelSizeSp, int tickColor){ 	
		this.startX = startX;
		this.endX = startX + length;
		this.centerY = centerY;
		// segmentCount holds gaps between ticks, one less than numSegments. A numSegments of 1
		// gives 0 gaps, so tickSpacing becomes infinite, or NaN when length is 0.
		this.segmentCount = numSegments - 1;
		// Example: length 400 px with 5 ticks gives 4 gaps of 100 px.
		this.tickSpacing = length / segmentCount;
		this.tickLength = DisplayUtils.dpToPxWithContext(context, tickLengthDp);
		this.barHeight = DisplayUtils.dpToPxWithContext(context, barHeightDp);
		this.barColor = barColor;
		// Ticks are centered vertically on the bar.
		this.tickTop = centerY - (tickLength / 2.0f);
		this.tickBottom = centerY + (tickLength / 2.0f);	
		this.barPaint = new Paint();// 中间画线paint，中间画连接线, 最终只改变了barpaint的color
		barPaint.setColor(barColor);
		barPaint.setStrokeWidth(barHeight);
		barPaint.setAntiAlias(true);
		barPaint.setTextSize(DisplayUtils.spToPx(context, labelSizeSp));//通过换算获得字体大小
		this.showTicks = showTicks;
		this.showLabels = showLabels;
		this.labels = labels;
		// Labels sit a fixed 10 px above the tick tops, whatever the text size.
		this.labelY = tickTop - 10.0f;//根据tickpoint 获得labelpoint的y值
		// The caller's list is extended in place, so it must be modifiable. After this, indexes 0
		// to segmentCount exist for drawTicks.
		if (labels != null) {//应对标签不足的情况，补空字符串
			for (int i = labels.size(); i < numSegments; i++) {
				this.labels.add("");
			}
		}
		//tickPaint
        this.tickPaint = new Paint();
		tickPaint.setColor(tickColor);//阴影画笔
		tickPaint.setStrokeWidth(3f);
		tickPaint.setAntiAlias(true);
		tickPaint.setAlpha(70);
		tickPaint.setShadowLayer(5, 0, 2, tickColor);
		this.tickColor = tickColor;
	}
	
	/**
	 * 画刻度和labels
	 * @param canvas
	 */
    private void drawTicks(Canvas canvas) {
    	if (canvas == null) {
    		return;
    	}
        // barPaint is shared with the bar, so this color change stays until draw() resets it.
        barPaint.setColor(tickColor);//tick使用tickColor
        if (showTicks) {
        	canvas.drawLine(startX, tickTop, startX, tickBottom, barPaint);//在start处画刻度
        }
        if (showLabels && labels != null) {
        	// The first label starts at startX, interior labels are centered on their tick and the
        	// last label ends at endX, so both end labels stay within the bar.
        	canvas.drawText(labels.get(0), startX, labelY, barPaint);//tick以上写上标注start
        }
        
        // Only interior ticks are drawn here. Index 0 and segmentCount are drawn outside the loop.
        for (int i = 1; i < segmentCount; i++) {
        	float position = startX + (i * tickSpacing);//从左向右迭代tick的横坐标
        	if (showTicks) {
        		canvas.drawLine(position, tickTop, position, tickBottom, barPaint);//tick画刻度
        	}
        	if (showLabels && labels != null) {
            	//标注居中于刻度
				float lableWidth = barPaint.measureText(labels.get(i));
				canvas.drawText(labels.get(i), position - (lableWidth / 2), labelY, barPaint);
        	}
        }
        // With 0 gaps the end tick would land on the start tick and repeat label 0, so it is
        // skipped.
        if (showTicks && segmentCount > 0) {
        	canvas.drawLine(endX, tickTop, endX, tickBottom, barPaint);//tick画刻度
        }
        if (showLabels && labels != null && segmentCount > 0) {
        	float lableWidth = barPaint.measureText(labels.get(segmentCount));
        	canvas.drawText(labels.get(segmentCount), endX-lableWidth, labelY, barPaint);//tick以上写上标注
        }
	}
	
	/**
	 * 在view中坐中位置划条线，画刻度
	 * @param canvas
	 */
	void draw(Canvas canvas) {
		if (canvas == null) {
    		return;
    	}
		// Resets the color, because drawTicks left barPaint set to tickColor.
		barPaint.setColor(barColor);
		canvas.drawLine(startX, centerY, endX, centerY, barPaint);
		// draw color faint line
		canvas.drawLine(startX, centerY - (barHeight / 2.0f) + 1, endX, centerY
				- (barHeight / 2.0f) + 1, tickPaint);
		
		drawTicks(canvas);//drawTicks内部barPaint的颜色突然从barColor变为了tickColor
    }
	
	/**
	 * @return Left x position of this bar
	 */
	float getStartX() {
		return startX;
	}
	
	/**
	 * Get the x coordinates of the centers of the ticks.
	 * 
	 * @return x position of the nth tick center
	 */
	float getTickPosition(SwipeIndicator indicator) {
		// Snaps the indicator to the x of its nearest tick.
		int tickIndex = getTickIndex(indicator);
		return startX + (tickIndex * tickSpacing);
	}
	
	/**
	 * @return Right x position of this bar
	 */
	float getEndX() {
		return endX;
	}
	
	/**
	 * Getting the index based on the distance
	 * 
	 * @param indicator
	 * @return index of the tick nearest to the indicator
	 */
	int getTickIndex(SwipeIndicator indicator) {
		if(indicator == null){
			return 0;
			}

		// half a tick space is added so the result rounds to the nearest tick
		return (int) (((indicator.getX() - startX) + (tickSpacing / 2f)) / tickSpacing);
	}
	
	/** Set number of segments in the tick bar */
	void setSegmentCount(int segmentCount) {
		// Labels are not padded again here, so when labels are shown the new count must not exceed
		// the label list size.
		this.segmentCount = segmentCount - 1;
		this.tickSpacing = (endX - startX) / this.segmentCount;
	}
}
