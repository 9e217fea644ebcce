package com.lorvatec.ceekr.presentation.presenter;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Holds a GoogleSignInPresenter and ignores any Status it receives.
 */
class GoogleApiHelper$1 implements ResultCallback<Status> {
    final GoogleSignInPresenter this$0;

    GoogleApiHelper$1(GoogleSignInPresenter googleSignInPresenter) {
        this.this$0 = googleSignInPresenter;
    }

    @Override
    public void onResult(Status status) {}
}
