package com.lorvatec.ceekr.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that fades its content out at the chosen edges (top, left, bottom, right).
 */
public class FadingEdgeLayout extends FrameLayout {
    private boolean fadeTop, fadeLeft, fadeBottom, fadeRight;

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(true);
        setVerticalFadingEdgeEnabled(true);
        setWillNotDraw(false);
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        fadeTop = top;
        fadeLeft = left;
        fadeBottom = bottom;
        fadeRight = right;
        invalidate();
    }

    /** The length of the fades, in pixels: the largest of the four. */
    public void setEdgeOffsets(int top, int left, int bottom, int right) {
        setFadingEdgeLength(Math.max(Math.max(top, left), Math.max(bottom, right)));
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return fadeTop ? 1f : 0f;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return fadeLeft ? 1f : 0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return fadeBottom ? 1f : 0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return fadeRight ? 1f : 0f;
    }
}
