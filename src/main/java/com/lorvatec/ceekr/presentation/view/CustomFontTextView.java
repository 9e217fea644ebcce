package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.lorvatec.ceekr.R;

/**
 * TextView that applies one of four bundled asset fonts selected by the typeface attribute, with
 * font padding removed.
 */
public class CustomFontTextView extends AppCompatTextView {

    /**
     * Static, so all instances share it; each font asset is created once per process and reused.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(7);
    /**
     * These are compared with the raw int read from the styleable, so changing one changes which
     * font that XML value selects.
     */
    private final int barlow_semibold = 0;
    private final int opensans_semibold = 1;
    private final int opensans_bold = 2;
    private final int opensans_regular = 3;

    private final int Helvetica = 6;


    /**
     * Simple constructor to use when creating a view from code.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public CustomFontTextView(Context context) {
        // Without attributes, no font is applied and font padding stays at the platform default.
        super(context);
    }

    /**
     * Simple constructor to use when creating a view from code and a
     * {@link AttributeSet} is available.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view.
     */
    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * Simple constructor to use when creating a view from code and a
     * {@link AttributeSet} is available.
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    /**
     * Create the {@link Typeface} based on typefaceValue.
     */
    private Typeface createTypeface(Context context, int typeface) throws IllegalArgumentException {
        Typeface typefaceName;
        switch (typeface) {
            case barlow_semibold: // barlow_semibold
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/barlow_semibold.ttf");
                break;
            case opensans_semibold: // opensans_semibold
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_semibold.ttf");
                break;
            case opensans_bold: // opensans_bold
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_bold.ttf");
                break;
            case opensans_regular: // opensans_regular
                typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_regular.ttf");
                break;
            default:
                // Unknown values are thrown from the constructor path, so inflating XML that uses
                // them fails.
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typeface);
        }
        return typefaceName;
    }

    /**
     * Obtain typeface (If already in cache, use cache instead of create new one)
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param typeface id of typeface (the index of typeface in attrs.xml)
     * @see #createTypeface(Context, int)
     * @return {@link Typeface}
     * @throws IllegalArgumentException if unknown `typeface` attribute value.
     */
    private Typeface obtaintTypeface(Context context, int typeface) throws IllegalArgumentException {
        Typeface cachedTypeface = mTypefaces.get(typeface);
        if (cachedTypeface == null) {
            cachedTypeface = createTypeface(context, typeface);
            mTypefaces.put(typeface, cachedTypeface);
        }

        return cachedTypeface;
    }

    /**
     * Parse {@link AttributeSet} and obtains the specified {@link Typeface}.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // Index 0 of the styleable, 0 when absent, which selects barlow_semibold.
        int typeface = values.getInt(R.styleable.CustomFontTextView_typeface, 0);
        values.recycle();
        Typeface cachedTypeface = obtaintTypeface(context, typeface);
        setTypeface(cachedTypeface);
        // Drops the extra top and bottom spacing the platform adds for ascent and descent.
        setIncludeFontPadding(false);
    }

    @Override
    public boolean performClick() {
        // The result of super is ignored; the click is always reported as handled.
        super.performClick();
        return true;
    }
}
