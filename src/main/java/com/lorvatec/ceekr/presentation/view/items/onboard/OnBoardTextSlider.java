/*
 * Text-only slide for the daimajia slider that shows a title and a subtitle. The chainable setters
 * store both values, and each getView call copies them into the labels of a fresh
 * layout_custom_text_slider, so they must be set before the slider asks for the view.
 */
package com.lorvatec.ceekr.presentation.view.items.onboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class OnBoardTextSlider extends BaseSliderView {

    private String title;
    private String subtitle;

    public OnBoardTextSlider(Context context) {
        super(context);
    }

    /**
     * Returns this typed as BaseSliderView, so a call chained after it reaches only BaseSliderView
     * methods unless it is cast back.
     */
    public BaseSliderView setSubtitle(String text){
        subtitle=text;
        return this;
    }
    public BaseSliderView setTitle(String text){
        title=text;
        return this;
    }

    @Override
    public View getView() {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_text_slider,null);
        CustomFontTextView target1 = v.findViewById(R.id.tv_title_post_onboard);
        CustomFontTextView target2 = v.findViewById(R.id.tv_subtitle_post_onboard);
        // A title or subtitle that was never set stays null, and its label shows empty text.
        target1.setText(title);
        target2.setText(subtitle);
        return v;
    }
}
