package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.lorvatec.ceekr.R;

/**
 * EditText with a bundled asset font that also reports taps on its compound drawables to a
 * DrawableClickListener.
 */
public class CustomFontEditText extends AppCompatEditText {

    /**
     * Static and keyed by attribute value, so all instances share each font and an asset is read
     * once per process.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(7);
    private Drawable leftDrawable, rightDrawable, topDrawable, bottomDrawable;
    /**
     * Coordinates of the latest press, in view pixels.
     */
    int touchX, touchY;
    private DrawableClickListener drawableClickListener;


    /**
     * Simple constructor to use when creating a view from code.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public CustomFontEditText(Context context) {
        // Created from code without attributes, so no custom font is applied and font padding is
        // left as is.
        super(context);
    }

    /**
     * Load the {@link Typeface} and apply to this EditText.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        /**
         * This is where we fetch the attributes from our CustomFontEditText.
         * Don't forget to recycle the attribute set.
         */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // Index 0 of the styleable, 0 when absent, which selects barlow_semibold.
        int typefaceAttr = typedArray.getInt(R.styleable.CustomFontTextView_typeface, 0);
        typedArray.recycle();

        /**
         * Attempts to retrieve the {@code Typeface} from the memory cache.
         * If that call returns {@code null}, we create a new {@code Typeface}
         * and add to the memory cache for future calls.
         */
        Typeface typeface = obtainTypeface(context, typefaceAttr);
        setTypeface(typeface);

        /**
         * Remove the default font padding.
         */
        setIncludeFontPadding(false);
    }

    /**
     * Obtains the specified {@link Typeface}.
     * @param context The context.
     * @param typefaceAttr The typeface attribute value to use.
     */
    private Typeface obtainTypeface(Context context, int typefaceAttr) {
        Typeface typeface = typefaceCache.get(typefaceAttr);

        if (typeface == null) {
            typeface = createTypeface(context, typefaceAttr);
            typefaceCache.put(typefaceAttr, typeface);
        }

        return typeface;
    }

    @Override
    protected void finalize() throws Throwable {
        leftDrawable = rightDrawable = topDrawable = bottomDrawable = null;
        super.finalize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is hit-tested; moves and releases go straight to the default handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        touchX = (int) event.getX();
        touchY = (int) event.getY();

        // Top and bottom hits notify the listener but still let the EditText handle the touch,
        // unlike left and right hits.
        if (bottomDrawable != null && bottomDrawable.getBounds().contains(touchX, touchY)) {
            if (drawableClickListener != null) {
                drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.BOTTOM);
            }

            return super.onTouchEvent(event);
        }

        if (topDrawable != null && topDrawable.getBounds().contains(touchX, touchY)) {
            if (drawableClickListener != null) {
                drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.TOP);
            }

            return super.onTouchEvent(event);
        }

        if (leftDrawable != null) {

            Rect bounds = leftDrawable.getBounds();

            int x, y;

            x = touchX;
            y = touchY;

            final float density = getResources().getDisplayMetrics().density;
            // 13dp rounded to pixels, e.g. density 2 gives (int)(26.5) = 26.
            int xBounds = (int) (13f * density + 0.5);
            // A miss is retried once with the point shifted up and left by that amount. With 26:
            // (40, 30) becomes (14, 4); (20, 50) becomes (20, 24), then y is clamped to x, giving
            // (20, 20).
            if (!bounds.contains(x, y)) {
                // Either x or y is way out of bounds, adjust:
                x = touchX - xBounds;
                y = touchY - xBounds;
                // A shift that would reach zero or below keeps the original coordinate on that
                // axis.
                if (x <= 0) x = touchX;
                if (y <= 0) y = touchY;
                if (x < y) y = x;
            }

            // A left hit counts only while a listener is set; otherwise the touch falls through to
            // the right-drawable check and normal handling.
            if (bounds.contains(x, y) && drawableClickListener != null) {
                drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.LEFT);
                // The press is marked cancelled and not consumed, so this view receives no further
                // events of this gesture.
                event.setAction(MotionEvent.ACTION_CANCEL);

                return false;
            }
        }

        if (rightDrawable != null) {

            Rect bounds = rightDrawable.getBounds();

            int x, y;
            int drawableWidth = bounds.width();

            x = touchX - (getWidth() - getPaddingRight() - drawableWidth);
            y = touchY - (getCompoundPaddingTop() + (getHeight() - getCompoundPaddingTop()
                    - getCompoundPaddingBottom() - bounds.height()) / 2);

            // Same outcome as a left hit: the listener is told, and the press is cancelled and not
            // consumed.
            if (bounds.contains(x, y) && drawableClickListener != null) {
                drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.RIGHT);
                event.setAction(MotionEvent.ACTION_CANCEL);

                return false;
            }

            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Create the {@link Typeface} based on typefaceValue.
     */
    private Typeface createTypeface(Context context, int typeface){
        Typeface typefaceName;
        switch (typeface) {
            case 0: // barlow_semibold
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/barlow_semibold.ttf");
                break;
            case 1: // opensans_semibold
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_semibold.ttf");
                break;
            case 2: // opensans_bold
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_bold.ttf");
                break;
            case 3: // opensans_regular
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_regular.ttf");
                break;
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typeface);
        }
        return typefaceName;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Every argument replaces the drawable stored for the hit test; a null removes it.
        leftDrawable = left;
        rightDrawable = right;
        topDrawable = top;
        bottomDrawable = bottom;

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * One listener at a time; passing null stops drawable tap reporting.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }

    /**
     * Simple constructor to use when creating a view from code and a
     * {@link AttributeSet} is available.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Simple constructor to use when creating a view from code and a
     * {@link AttributeSet} is available.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view.
     */
    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }
}
