/*
 * An image view that clips its drawing to a rounded rectangle covering the whole view, with a
 * corner radius taken from the circleRectRadius attribute. Each constructor loads the
 * CircleRectView styled attributes and passes them to readAttributes, which sets the radius and
 * creates the reusable clip path. onSizeChanged stores the view's bounds, and onDraw rebuilds the
 * rounded path from those bounds and clips the canvas before RoundedImageView draws into it.
 */
package com.lorvatec.ceekr.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class CircleShapeRectView extends RoundedImageView {

    /**
     * Stays null until the first onSizeChanged call, and onDraw builds the clip path from it.
     */
    private RectF bounds;
    private float cornerRadius;
    private Path clipPath;
    /**
     * The radius in whole pixels, copied into the float cornerRadius that the path uses.
     */
    private int cornerRadiusPx;
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public CircleShapeRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleRectView, 0, 0);
        readAttributes(attributes);
    }

    public CircleShapeRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleRectView, defStyle, 0);
        readAttributes(attributes);
    }

    @TargetApi(21)
    public CircleShapeRectView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only three arguments reach the superclass, so defStyleRes affects only the attributes
        // read here.
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CircleRectView, defStyleAttr, defStyleRes);
        readAttributes(attributes);
    }

    private void readAttributes(TypedArray attrs) {
        // clipPath needs software rendering on these API levels
        if(Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // circleRectRadius is the radius; without it the radius stays 0 and the corners are square.
        if (attrs.hasValue(R.styleable.CircleRectView_circleRectRadius)) {
            cornerRadiusPx = attrs.getDimensionPixelSize(R.styleable.CircleRectView_circleRectRadius, 0);
            cornerRadius = cornerRadiusPx ;
        }
        clipPath = new Path();
        // The TypedArray is recycled after the radius is read and is not touched again.
        attrs.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable, or with a zero size below, the method returns early and draws nothing
        // at all.
        if (drawable == null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // The path is reset on each draw so rounded rectangles don't pile up across frames; a 16px
        // radius on a 200x100 view clips to (0,0)-(200,100) with 16px corners.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds span the full view in local coordinates, so padding is not taken into account
        // when clipping.
        bounds = new RectF(0, 0, w, h);
    }
}
