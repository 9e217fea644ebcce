/*
 * Base for network tasks: subclasses override execute to send a request through ApiManager, using
 * getCustomHeaders or getUserAgent to build signed headers from the CeekrGlobals singleton. Each
 * signature is the SHA-256 hex of the current Unix time in seconds joined to the configured secret
 * key, sent as t and tx. onRefresh coordinates expired-token handling through shared CeekrGlobals
 * state: the first expired request starts a token refresh, and later ones are queued while the
 * waiting flag is set. The stored context is cast to Activity and, in withLanguage, to
 * BaseActivity, so it must be one.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.toolbox.StringRequest;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.presentation.presenter.BaseMAHWVPresenter;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;

import java.security.MessageDigest;
import java.util.HashMap;

abstract public class BaseInteractor {

    /**
     * Context passed in by the subclass; getActivity and onLogout cast it to Activity, and
     * withLanguage casts it to BaseActivity.
     */
    protected Context aActivity;

    /**
     * @param activity context of the calling activity
     */
    public BaseInteractor(Context activity) {
        this.aActivity = activity;
    }

    private String getCurrentTimeStamp() {
        // Seconds since the epoch as a decimal string, e.g. 1700000000123 ms becomes "1700000000";
        // the integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000L + "";
    }

    /**
     * @return Activity view
     */
    public Activity getActivity() {
        return (Activity) aActivity;
    }

    /**
     * The url with the activity's language as its language parameter: a GET sends no getParams, so
     * the language goes in the address. The activity must extend BaseActivity.
     */
    protected String withLanguage(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("language", ((BaseActivity) aActivity).getLanguage())
                .build().toString();
    }

    /**
     * Function for custom headers
     *
     * @return headers
     */
    public HashMap<String, String> getCustomHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The access token header is added only when a token object exists; an empty or null token
        // string is stored as a null value under that key.
        if (CeekrGlobals.getInstance().getToken() != null) {
            String accessToken = CeekrGlobals.getInstance().getToken().getAccess_token();
            headers.put("moo-access-token", (accessToken == null || accessToken.isEmpty()) ? null : accessToken);
        }

        String app_language = CeekrGlobals.getInstance().getLanguage();
        headers.put("Accept", "application/json");
        headers.put("User-Agent", "mooAndroid/1.0");
        String time = getCurrentTimeStamp();
        // The signature is built from the same time string sent as t, so both come from one call
        // to getCurrentTimeStamp and always match each other.
        String tx = sha256(time + CeekrGlobals.getInstance().getConfig().secretKey);
        headers.put("t", time);
        headers.put("tx", tx);
        headers.put("version", ApiEndpoints.apiVersion);
        headers.put("appVersion", CeekrGlobals.getInstance().getAppVersion());
        headers.put("api-language", app_language);
        Logger.logError("t= " + time, " , tx=" + tx);
        // Logs only whether a token is present, not the token itself.
        Logger.logError("insys", "getCustomHeaders: access-token present:: " + (headers.get("moo-access-token") != null));
        return headers;
    }

    /**
     * Same signed headers as getCustomHeaders but without the access token, Accept or language,
     * and appVersion is read from the config rather than from the globals.
     */
    public HashMap<String, String> getUserAgent() {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("User-Agent", "mooAndroid/1.0");
        String time = getCurrentTimeStamp();
        String tx = sha256(time + CeekrGlobals.getInstance().getConfig().secretKey);
        headers.put("t", time);
        headers.put("tx", tx);
        headers.put("version", ApiEndpoints.apiVersion);
        headers.put("appVersion", CeekrGlobals.getInstance().getConfig().appVersion);

        return headers;
    }

    /**
     * function for logout
     */
    public void onLogout() {
        BaseMAHWVPresenter baseMAHWVPresenter = new BaseMAHWVPresenter((Activity) aActivity);
        baseMAHWVPresenter.logout(null);
    }

    /*******************************************************************************************************************
     Function for handling expired token
     ********************************************************************************************************************/
    public void onRefresh(StringRequest request) {
        // With no refresh in flight, a non-null request is queued, the shared IdentifyingUser is
        // put in refresh mode and run, then the waiting flag is set so later expired requests only
        // queue. A null request instead opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // removes the activities above an existing LoginActivity in the task.
        if (!CeekrGlobals.getInstance().isWaitingRefeshToken()) {
            if (request != null) {
                CeekrGlobals.getInstance().addExpiredTokenRequest(request);
                IdentifyingUser identifyingUser = CeekrGlobals.getInstance().getIdentifying();
                identifyingUser.setRefreshingToken(true);
                identifyingUser.execute();
                CeekrGlobals.getInstance().setWaitingRefeshToken(true);
            } else {
                Intent i = new Intent(aActivity,
                        LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                aActivity.startActivity(i);
                CeekrGlobals.getInstance().getIdentifying().setRefreshingToken(true);
            }
        } else {
            // A refresh is already pending, so the request is only queued and no second refresh is
            // started.
            CeekrGlobals.getInstance().addExpiredTokenRequest(request);
        }
    }

    /**
     * function for hashing
     *
     * @param str string
     * @return string
     */
    public String sha256(final String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 gives "ff";
                // one-digit values get a leading zero so every byte yields two characters and the
                // result is 64 hex characters.
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception ex) {
            // Checked exceptions from getInstance or getBytes are rethrown unchecked; SHA-256 and
            // UTF-8 are both ones every Java platform must support.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Does nothing by default; subclasses override it to start their request.
     */
    public void execute() {}
}
