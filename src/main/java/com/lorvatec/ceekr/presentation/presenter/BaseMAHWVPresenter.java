/*
 * Runs the logout sequence for the main screen and can force a re-identification of the user.
 * logout picks a provider sign-out from the stored login type, and every branch that proceeds ends
 * in unregisterFcmToken. That method posts the stored push token for deletion. On success,
 * redirectToLogin starts an app sync, clears the login type and replaces the current screen with
 * the login screen. With no stored token the server call is skipped and the redirect happens at
 * once. The optional progress bar is shown while the request runs and hidden on both success and
 * error.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.interactor.AppSyncInteractor;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.FCMUtils;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ToastUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMAHWVPresenter extends BasePresenter {
    public BaseMAHWVPresenter(Activity activity) {
        super(activity);
    }

    // Removes the FCM token on the server, then returns to the login screen.
    private void unregisterFcmToken(final ProgressBar progressBar) {
        String fcm_token = CeekrGlobals.getInstance().getSharedSettings()
                .getString("reg_id", null);
        // A null or empty token means there is nothing to delete, so the flow goes straight to the
        // redirect.
        if (fcm_token != null && !fcm_token.isEmpty()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            Logger.logError("logout", "deleteFCM token api");
            ApiManager deleteFcmTokenManager = new ApiManager(activity, new RequestCallback() {
                @Override
                public void onSuccess(String response, int code) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    FCMUtils.unsubscribeFromProdTopic();
                    redirectToLogin();
                }

                @Override
                public void onError(VolleyError volleyError, int code) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // buildTokenJson returns null on JSONException, and that null is passed to the request
            // unchanged.
            JSONObject content = buildTokenJson(fcm_token);
            deleteFcmTokenManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.deleteFcmTokenUrl, 57, null, content, null);
        } else {
            redirectToLogin();
        }
    }

    private JSONObject buildTokenJson(String fcm_token) {
        JSONObject jsonObject = new JSONObject();
        try {
            // On a fresh object accumulate just stores the value under "token". It would build an
            // array only if the key already existed.
            jsonObject.accumulate("token", fcm_token);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    public void identifyUser() {
        // The IdentifyingUser comes from CeekrGlobals, so its forced flag and activity are set on
        // that instance before execute. activity must be a MainActivity, or the cast throws
        // ClassCastException.
        IdentifyingUser identifyingUser = CeekrGlobals.getInstance().getIdentifying();
        identifyingUser.setActivity((MainActivity) activity);
        identifyingUser.setForceIdentify(true);
        identifyingUser.execute();
    }

    public void logout(final ProgressBar progressBar) {
        String loginType = CeekrGlobals.getInstance().getSharedSettings().getString
                ("key_login_type", null);
        // A switch on a null String throws NullPointerException, so a missing login type becomes
        // "" and takes the default branch.
        if (loginType == null) {
            loginType = "";
        }
        switch (loginType) {
            case "signed_in_with_google":
                GoogleSignInPresenter googleSignInPresenter = CeekrGlobals.getInstance().getGoogleApiHelper();
                // With no stored Google helper this branch does nothing: no sign-out, no token
                // removal and no redirect.
                if (googleSignInPresenter != null) {
                    if (googleSignInPresenter.isConnected()) {
                        signOutGoogle(googleSignInPresenter, progressBar);
                    } else {
                        // When the client is not connected, a connection is requested and sign-out
                        // is deferred to onConnected.
                        googleSignInPresenter.apiClient.connect();
                        googleSignInPresenter.apiClient.registerConnectionCallbacks(
                                new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected(@Nullable Bundle bundle) {
                                        // The listener removes itself first, so a later
                                        // reconnection does not start another sign-out.
                                        googleSignInPresenter.apiClient.unregisterConnectionCallbacks(this);
                                        if (googleSignInPresenter.apiClient.isConnected()) {
                                            signOutGoogle(googleSignInPresenter, progressBar);
                                        }
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {
                                        // A suspension only logs and shows a toast; logout is not
                                        // retried.
                                        Logger.logError("Google Connection Suspended ", "" + i);
                                        ToastUtils.show(activity, "Can't connect ! Please try again ", Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                }
                break;
            case "signed_in_with_facebook":
                // The provider log-out call is made and token removal starts right after, without
                // waiting on a result.
                LoginManager.getInstance().logOut();
                unregisterFcmToken(progressBar);
                break;
            case "signed_in_with_twitter":
                CeekrGlobals.getInstance().getTwitterApiHelper().logout();
                unregisterFcmToken(progressBar);
                break;
            default:
                unregisterFcmToken(progressBar);
                break;
        }
    }

    private void signOutGoogle(GoogleSignInPresenter googleSignInPresenter, final ProgressBar prografBar) {
        // Token removal runs in the result callback whatever the Status, so a failed Google
        // sign-out still continues the logout.
        Auth.GoogleSignInApi.signOut(googleSignInPresenter.apiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                unregisterFcmToken(prografBar);
            }
        });
    }

    private void redirectToLogin() {
       // The sync interactor is started before the login type is cleared and this screen is
       // closed.
       new AppSyncInteractor(activity).execute();
        CeekrGlobals.getInstance().getSharedSettings().edit().putString
                ("key_login_type", null).apply();
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // closed. The logout extra "1" goes with the intent, and finish removes this screen.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.putExtra("logout", "1");
        activity.startActivity(loginIntent);
        activity.finish();
    }
}
