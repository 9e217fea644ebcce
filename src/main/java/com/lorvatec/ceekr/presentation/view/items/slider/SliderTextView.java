package com.lorvatec.ceekr.presentation.view.items.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * Slider page that shows only a title and a subtitle.
 */
public class SliderTextView extends BaseSliderView {

    private String title;

    private String subtitle;

    /**
     * @param context context of the slider
     */
    public SliderTextView(Context context) {
        super(context);
    }

    /**
     * Sets the subtitle.
     *
     * @param title subtitle to set
     * @return builder instance
     */
    public BaseSliderView setSubtitle(String title) {
        // Stores the subtitle despite the parameter name. Returns this for chaining.
        this.subtitle = title;
        return this;
    }

    /**
     * Sets the title.
     *
     * @param title title to set
     * @return builder instance
     */
    public BaseSliderView setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public View getView() {
        // A new view is inflated on every call from the current field values, so the setters must
        // run first. A null title or subtitle shows as empty text.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_pre_sign_text_slider, null);
        CustomFontTextView tvTitle = (CustomFontTextView) v.findViewById(R.id.tv_pre_sign_title);
        CustomFontTextView tvSubtitle = (CustomFontTextView) v.findViewById(R.id.tv_pre_sign_subtitle);
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);

        return v;

    }
}
