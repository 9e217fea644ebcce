package com.lorvatec.ceekr.presentation.view.items.onboard;

import android.view.View;

import com.daimajia.slider.library.g.c_2;

import d.c.a.a;

public class OnBoardPageTransformer extends c_2 {
   @Override
   protected void d(View view, float position) {
       float width = view.getWidth();
       float height = view.getHeight();
       a.b(view, width * 0.5f);
       a.c(view, height);
       // -15 * -10.25 = 153.75, so position 1 gives 153.75 and position -0.5 gives -76.875.
       a.d(view, position*-15*-10.25f);
   }
   @Override
   protected boolean b() {
      return true;
   }
}
