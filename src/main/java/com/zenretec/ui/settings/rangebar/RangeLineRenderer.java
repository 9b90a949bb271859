package com.zenretec.ui.settings.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.core.DisplayUtils;
import com.app.core.SwipeIndicator;

/**
 * A renderer that draws a line between two
 * {@link SwipeIndicator}s that lie on it
 *
 */
class RangeLineRenderer {
	
	/** Width of the line */
	private final float lineWidth;
	
	/** Y coordinate of the center of the line */
	private final float centerY;
	
	/** Paint used to draw the line */
	private final Paint linePaint;
	
	/** Paint used to draw the *effect line */
	private final Paint borderPaint;

	private final Paint shadowPaint;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param y : Y coordinate of the center of the line
	 * @param lineWidth : Width of the line
	 * @param color : Color of the line
	 */
	RangeLineRenderer(Context context, float y, float lineWidth, int color, int shadowColor) {
		// Converted to px because the edge offsets in draw() are added to centerY, which is
		// already in px.
		this.lineWidth = DisplayUtils.dpToPxWithContext(context, lineWidth);
        this.linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(this.lineWidth);
        linePaint.setAntiAlias(true);
        this.borderPaint = new Paint();
        borderPaint.setColor(shadowColor);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setAntiAlias(true);
        
        this.shadowPaint = new Paint();
        shadowPaint.setColor(shadowColor);//阴影画笔
        shadowPaint.setStrokeWidth(3f);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setAlpha(100);
        shadowPaint.setShadowLayer(5, 0, 2, shadowColor);
		
		// Used as given, in px, unlike lineWidth.
		this.centerY = y;
	}
	
	/**
	 * Draw the line
	 * @param canvas
	 * @param leftIndicator
	 * @param rightIndicator
	 */
	void draw(Canvas canvas, SwipeIndicator leftIndicator,
			SwipeIndicator rightIndicator) {
		
		// Draws nothing unless both indicators exist.
		if (canvas == null || leftIndicator == null || rightIndicator == null) {
			return;
		}

        // The indicators may be in either order, since drawLine accepts either direction.
        canvas.drawLine(leftIndicator.getX(),
        		        centerY,
                        rightIndicator.getX(),
                        centerY,
                        linePaint);
        
        // The border runs 1 px inside the bottom edge and the shadow 1 px inside the top edge.
        // Example: width 6 px at centerY 50 gives lines at 52 and 48. Both are drawn after the
        // main line so they show on top of it.
        canvas.drawLine(leftIndicator.getX(),
		        centerY + (lineWidth / 2) - 1,
                rightIndicator.getX(),
                centerY + (lineWidth / 2) - 1,
                borderPaint);
        
        canvas.drawLine(leftIndicator.getX(),
		        centerY - (lineWidth / 2) + 1,
		        rightIndicator.getX(),
		        centerY - (lineWidth / 2) + 1,
		        shadowPaint);
        
	}
}
