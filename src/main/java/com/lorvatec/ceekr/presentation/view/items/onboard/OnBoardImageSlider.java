/*
 * Supplies an image slide for the daimajia slider by inflating layout_custom_image_slider and
 * handing its slider_image view to the base class's bindEventAndShow.
 */
package com.lorvatec.ceekr.presentation.view.items.onboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorvatec.ceekr.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class OnBoardImageSlider extends BaseSliderView {

    public OnBoardImageSlider(Context context) {
        super(context);
    }
    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_image_slider,null);
        ImageView target = v.findViewById(R.id.slider_image);
        // Both the root view and the image view go to the base class, which takes care of putting
        // the slide's picture into target on this layout.
        bindEventAndShow(v,target);
        return v;
    }
}
