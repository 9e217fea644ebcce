package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.lorvatec.ceekr.R;

/**
 * Draws its text with a diagonal linear gradient between two color resources. It keeps the
 * typeface handling it inherits from CustomFontTextView.
 */
public class GradientTextView extends CustomFontTextView {
    public GradientTextView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader runs from (0,0) to (width,height), so it is rebuilt only when the layout
        // bounds change. CLAMP extends the end colors past that box.
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), getHeight(), ContextCompat.getColor(getContext(), R.color.color_start_explore), ContextCompat.getColor(getContext(), R.color.color_end_explore), Shader.TileMode.CLAMP));
        }
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
