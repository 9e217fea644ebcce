/*
 * Adds nothing to BasePresenter; it only passes the activity up.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;

public class DefaultPresenter extends BasePresenter {
    public DefaultPresenter(Activity activity) {
        super(activity);
    }
}
