/*
 * Supplies a slide for the daimajia slider. Its view is the inflated layout_custom_button_slider,
 * with the slide's description used as the text of the bt_proceed_slider label, and no image is
 * bound.
 */
package com.lorvatec.ceekr.presentation.view.items.onboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class OnBoardButtonSlider extends BaseSliderView {

    public OnBoardButtonSlider(Context context) {
        super(context);
    }
    @Override
    public View getView() {
        // Each getView call inflates a fresh view with no parent, so nothing from an earlier call
        // is reused.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_button_slider,null);
        CustomFontTextView target = v.findViewById(R.id.bt_proceed_slider);
        target.setText(getDescription());
        return v;
    }
}
