package com.lorvatec.ceekr.presentation.view;

/**
 * Callback that reports which of the four compound-drawable positions a touch hit.
 */
public interface DrawableClickListener {

    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    public void onDrawableClick(DrawablePosition target);
}
