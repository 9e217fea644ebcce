/*
 * Holds the host activity that subclasses use for views, resources and casts.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;

public abstract class BasePresenter {
    protected Activity activity;

    public BasePresenter(final Activity activity) {
        this.activity = activity;
    }
}
