/*
 * Builds unstarted property animators for fades, scaling and circular reveals. Callers add
 * listeners and start them; durations are in milliseconds.
 */
package com.lorvatec.ceekr.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * View animation helpers
 *
 */
public class ViewAnimators {

  @NonNull
  public static Animator createAlphaAnimator(@NonNull View view, float alphaFrom, float alphaTo, int duration) {
    // ObjectAnimator finds the view's setter by the property name, so the string must match a View
    // setter such as setAlpha.
    final Animator alpha = ObjectAnimator.ofFloat(view, "alpha", alphaFrom, alphaTo);
    alpha.setDuration(duration);
    return alpha;
  }

  @NonNull
  public static Animator createScaleYAnimator(@NonNull View view, int pivotX, int pivotY, float scaleFrom, float scaleTo, int duration) {
    // The pivot is set on the view as soon as the animator is created, not when it starts, and it
    // stays set afterwards.
    view.setPivotX(pivotX);
    view.setPivotY(pivotY);
    final Animator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, scaleTo);
    scaleY.setDuration(duration);
    return scaleY;
  }

  @NonNull
  public static Animator createScaleXAnimator(@NonNull View view, int pivotX, int pivotY, float scaleFrom, float scaleTo, int duration) {
    view.setPivotX(pivotX);
    view.setPivotY(pivotY);
    final Animator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, scaleTo);
    scaleX.setDuration(duration);
    return scaleX;
  }

  /**
   * TargetApi only silences lint. Callers must check for API 21 or later themselves, because
   * createCircularReveal does not exist below it.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @NonNull
  public static Animator createCircularRevealAnimator(@NonNull View view, int centerX, int centerY, int startRadius, int endRadius, int duration) {
    final Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    animator.setDuration(duration);
    return animator;
  }

}
