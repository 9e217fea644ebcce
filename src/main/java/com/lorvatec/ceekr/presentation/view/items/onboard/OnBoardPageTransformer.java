/*
 * Page transformer for the daimajia slider that swings each page about its bottom-centre point,
 * rotating it in proportion to its offset from the current page.
 */
package com.lorvatec.ceekr.presentation.view.items.onboard;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;

import com.nineoldandroids.view.ViewHelper;

public class OnBoardPageTransformer extends BaseTransformer {
   @Override
   protected void onTransform(View view, float position) {
       float width = view.getWidth();
       float height = view.getHeight();
       ViewHelper.setPivotX(view, width * 0.5f);
       ViewHelper.setPivotY(view, height);
       // The two factors multiply to 153.75 degrees per unit of position, so a page at position
       // 0.5 is turned 76.875 degrees and the centred page at 0 stays upright.
       ViewHelper.setRotation(view, position*-15*-10.25f);
   }
   @Override
   protected boolean isPagingEnabled() {
      return true;
   }
}
