/*
 * Tracks a position against a total, together with touch state. setPosition moves the old position
 * into previousPosition before storing the new one, and most boolean queries compare the two to
 * detect a single transition, such as leaving 0 or reaching total. scaledSize is a second
 * threshold derived from scale and total. Touch callbacks keep the last point and store per-move
 * offsets through the overridable onMove.
 */
package com.app.core;

import android.graphics.PointF;

public class TouchTracker {

    private PointF lastPoint;
    public static final int INITIAL_INDEX = 0;
    private int position;
    private int previousPosition;
    private int total;
    private int pressPosition;
    /**
     * -1 means unset, in which case getEffectivePressPosition falls back to total.
     */
    private int fixedPosition;
    private int anchorPosition;
    private float scale;
    private float maxScale;

    /**
     * Threshold in position units. setTotal and setScale keep it equal to (int)(scale * total),
     * but setPageSize sets it directly to pageSize.
     */
    protected int scaledSize;
    private float offsetX;
    private float offsetY;
    private boolean isTouching;

    public TouchTracker() {
        this.scaledSize = 0;
        this.lastPoint = new PointF();
        this.position = 0;
        this.previousPosition = 0;
        this.pressPosition = 0;
        this.scale = 1.2f;
        this.maxScale = 1.7f;
        this.isTouching = false;
        this.fixedPosition = -1;
        this.anchorPosition = 0;
    }

    public int getScaledSize() {
        return scaledSize;
    }

    /**
     * Copies only position, previousPosition and total; scale, scaledSize, offsets and touch state
     * stay as they are.
     */
    public void copyFrom(TouchTracker other) {
        if (null == other) {
            return;
        }

        this.position = other.position;
        this.previousPosition = other.previousPosition;
        this.total = other.total;
    }

    /**
     * True only on the step that moves from below scaledSize to at or above it. With scaledSize
     * 120, moving from 110 to 125 is true, and moving from 125 to 130 is false.
     */
    public boolean hasCrossedThreshold() {
        return previousPosition < getScaledSize() && position >= getScaledSize();
    }

    public float getPositionPercent() {
        // The guard returns 0 instead of the NaN or Infinity that float division would give;
        // position 30 of total 120 yields 0.25.
        if (total == 0) {
            return 0;
        }
        return position * 1.0f / total;
    }

    public int getPosition() {
        return position;
    }

    public float getPreviousPositionPercent() {
        if (total == 0) {
            return 0;
        }
        return previousPosition * 1.0f / total;
    }

    public int getTotal() {
        return total;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getEffectivePressPosition() {
        return fixedPosition < 0 ? total : fixedPosition;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getScale() {
        return scale;
    }

    public boolean isAtOrAfterAnchor() {
        return position >= anchorPosition;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public boolean hasJustReturnedToStart() {
        return previousPosition != 0 && isAtStart();
    }

    public boolean hasJustLeftStart() {
        return previousPosition == 0 && isAfterStart();
    }

    public boolean isAfterStart() {
        return position > 0;
    }

    public boolean isEnteringEnd() {
        return previousPosition < total && position >= total;
    }

    public boolean hasMovedFromPressPosition() {
        return position != pressPosition;
    }

    public boolean isTouching() {
        return isTouching;
    }

    public boolean isAtStart() {
        return position == 0;
    }

    public boolean isAt(int position) {
        return this.position == position;
    }

    public boolean isAfterFixed() {
        return position > getEffectivePressPosition();
    }

    public boolean hasReachedScaledSize() {
        return position >= getScaledSize();
    }

    /**
     * @param x x coordinate of the press
     * @param y y coordinate of the press
     */
    public void onTouchDown(float x, float y) {
        isTouching = true;
        // Records where the press started, which hasMovedFromPressPosition compares against.
        pressPosition = position;
        lastPoint.set(x, y);
    }

    public final void onTouchMove(float x, float y) {
        // The delta is taken before lastPoint is overwritten, so each move reports only the change
        // since the previous event.
        onMove(x, y, x - lastPoint.x, y - lastPoint.y);
        lastPoint.set(x, y);
    }

    public void onTouchUp() {
        isTouching = false;
    }

    protected void onPositionChanged(int position, int previousPosition) {
        // hook for subclasses
    }

    public void setAnchorToCurrent() {
        anchorPosition = position;
    }

    protected void onMove(float xPos, float yPos, float xDif, float yDif) {
        // Stores the latest delta, not a running sum. The vertical part is divided by maxScale, so
        // dy 17 with maxScale 1.7 gives offsetY 10.
        setOffset(xDif, yDif / maxScale);
    }

    public final void setPosition(int position) {
        // previousPosition must be captured before position is replaced; otherwise every
        // transition query would compare the new value with itself.
        this.previousPosition = this.position;
        this.position = position;
        onPositionChanged(this.position, previousPosition);
    }

    public void setPageSize(int pageSize) {
        // Derives scale from the current total, so setTotal should come first. Total 300 with
        // pageSize 100 gives scale 3.0 and scaledSize 100, and a later setTotal recomputes
        // scaledSize from that scale.
        scale = total * 1.0f / pageSize;
        scaledSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
        updateScaledSize();
    }

    protected void setOffset(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public void setFixedPosition(int position) {
        this.fixedPosition = position;
    }

    public void setScale(float scale) {
        this.scale = scale;
        scaledSize = (int) (total * scale);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public boolean isNegative(int value) {
        return value < 0;
    }

    protected void updateScaledSize() {
        scaledSize = (int) (scale * total);
    }
}
