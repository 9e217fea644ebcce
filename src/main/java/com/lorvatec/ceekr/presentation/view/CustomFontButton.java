package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.lorvatec.ceekr.R;

/**
 * Button that applies one of four bundled asset fonts, chosen by the typeface attribute of the
 * CustomFontTextView styleable.
 */
public class CustomFontButton extends AppCompatButton {

    /**
     * Static and keyed by attribute value, so every instance shares it and each font file is read
     * from assets at most once per process. The other custom font views keep their own separate
     * caches.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(7);

    /**
     * Simple constructor to use when creating a view from code.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public CustomFontButton(Context context) {
        // No attributes are read here, so the platform default typeface stays.
        super(context);
    }

    /**
     * Load the {@link Typeface} and apply to this Button.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        /**
         * This is where we fetch the attributes from our CustomFontButton.
         * Don't forget to recycle the attribute set.
         */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // Index 0 of the styleable, defaulting to 0, so a view without the attribute gets
        // barlow_semibold.
        int typefaceAttr = typedArray.getInt(R.styleable.CustomFontTextView_typeface, 0);
        typedArray.recycle();

        /**
         * Attempts to retrieve the {@code Typeface} from the memory cache.
         * If that call returns {@code null}, we create a new {@code Typeface}
         * and add to the memory cache for future calls.
         */
        Typeface typeface = obtainTypeface(context, typefaceAttr);
        setTypeface(typeface);
    }

    /**
     * Obtains the specified {@link Typeface}.
     * @param context The context.
     * @param typefaceAttr The typeface attribute value to use.
     */
    private Typeface obtainTypeface(Context context, int typefaceAttr) throws IllegalArgumentException {
        Typeface typeface = typefaceCache.get(typefaceAttr);

        if (typeface == null) {
            typeface = createTypeface(context, typefaceAttr);
            // Created and stored on first use only; later lookups for the same value return the
            // same Typeface object.
            typefaceCache.put(typefaceAttr, typeface);
        }

        return typeface;
    }

    /**
     * Create the {@link Typeface} based on typefaceValue.
     */
    private Typeface createTypeface(Context context, int typeface) throws IllegalArgumentException {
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
                // Any value outside 0 to 3 ends here, and the exception escapes the constructor,
                // so inflating that XML fails.
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typeface);
        }
        return typefaceName;
    }

    /**
     * Simple constructor to use when creating a view from code and a
     * {@link AttributeSet} is available.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CustomFontButton(Context context, AttributeSet attrs) {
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
    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }
}
