/*
 * Builds and sends the token request and handles its answer, keeping the session token in
 * CeekrGlobals and in shared settings. Callers first set state through the setters (credentials,
 * guest, refresh flag, activity) and then call execute, which picks one grant type from that
 * state. The answer comes back to onSuccess or onError on this same object. There, the request
 * code (2 for a refresh, 1 otherwise) and any leftover regId choose between re-queueing expired
 * requests, opening onboarding for a new account, or returning to the login screen. It also builds
 * the signed JSON bodies for signup and social requests.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.view.activities.FollowOnboardActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in (password or guest), refreshes an expired token, keeps the session token, and
 * builds the signup and social request bodies. One shared instance lives in CeekrGlobals.
 */
public class IdentifyingUser extends BaseInteractor implements RequestCallback {
    private LoginActivity loginActivity;
    private String regId, email, password;
    private boolean guest, forceIdentify, refreshingToken;
    private Token token;

    public IdentifyingUser(Context context) {
        super(context);
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }

    public void setActivity(Activity activity) {
        aActivity = activity;
    }

    /**
     * Also makes the login screen the activity that requests and navigation use, so progress is
     * shown and hidden on the screen that started the login.
     */
    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        aActivity = loginActivity;
    }

    /**
     * execute checks the refresh flag, the credentials and the guest flag before the stored token,
     * so this call reads the stored token only when none of those is set.
     */
    public void identify(MainActivity mainActivity) {
        setActivity(mainActivity);
        setForceIdentify(true);
        execute();
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public IdentifyingUser setGuest(boolean guest) {
        this.guest = guest;
        return this;
    }

    public IdentifyingUser setForceIdentify(boolean forceIdentify) {
        this.forceIdentify = forceIdentify;
        return this;
    }

    public IdentifyingUser setRefreshingToken(boolean refreshingToken) {
        this.refreshingToken = refreshingToken;
        return this;
    }

    /** Gets a new access token with the refresh token. */
    public void refreshToken() {
        setRefreshingToken(true).execute();
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * Refreshes the token when one expired, logs in with the credentials or as a guest when set,
     * and otherwise (or when forced) takes the session from the stored token.
     */
    @Override
    public void execute() {
        JSONObject body = new JSONObject();
        try {
            // The branches are checked in this order, so a pending refresh wins over a login.
            // refreshingToken stays true until onSuccess or onError clears it.
            if (refreshingToken) {
                body.put("grant_type", "refresh_token");
                // Needs a token already held in CeekrGlobals, since its refresh token is read
                // here.
                body.put("refresh_token", CeekrGlobals.getInstance().getToken().getRefresh_token());
            } else if (email != null) {
                body.put("grant_type", "password");
                body.put("username", email);
                body.put("password", password);
                body.put("reg_id", regId);
                // The credentials are cleared as soon as they are in the body, so a second execute
                // without new credentials falls through to the guest or stored-token branch.
                email = password = null;
                if (loginActivity != null) {
                    loginActivity.showProgress();
                }
            } else if (guest) {
                body.put("grant_type", "client_credentials");
                // Clearing regId here makes onSuccess treat the guest answer as a plain login and
                // call saveToken rather than saveNewAccount.
                guest = false;
                regId = null;
            } else {
                forceIdentify = false;
                // Reads the same key that storeToken writes. An empty string means nothing is
                // stored, so the session is left as it is and no request is sent.
                String stored = CeekrGlobals.getInstance().getSharedSettings().getString("Moo.App.Token", "");
                if (!stored.isEmpty()) {
                    Token storedToken = new Gson().fromJson(stored, Token.class);
                    CeekrGlobals.getInstance().setToken(storedToken);
                    // Logged in only when the stored access token is present and non-empty; for
                    // example, a stored token with an empty access token is set as the token but
                    // leaves isLoggedIn false.
                    CeekrGlobals.getInstance().setIsLoggedIn(storedToken.getAccess_token() != null
                            && !storedToken.getAccess_token().isEmpty());
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException only prints its trace, so the request still goes out with whatever
        // fields were put before it.
        new ApiManager(aActivity, this).sendJsonRequest(Request.Method.POST, ApiEndpoints.authTokenUrl,
                refreshingToken ? 2 : 1, getUserAgent(), body, null);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Token received = CeekrGlobals.getInstance().getGson().fromJson(response, Token.class);
        // Code 2 is a refresh: the new token is stored without any navigation, and the requests
        // held while the token was expired are put back on the queue to be sent again.
        if (requestCode == 2) {
            refreshingToken = false;
            storeToken(received);
            CeekrGlobals.getInstance().setWaitingRefeshToken(false);
            for (StringRequest request : CeekrGlobals.getInstance().takeExpiredTokenRequests()) {
                CeekrGlobals.getInstance().getRequestQueue().add(request);
            }
        } else if (regId != null) {
            // The login screen passes a registration id only for the account the sign-up form
            // just created.
            regId = null;
            saveNewAccount(received);
        } else {
            saveToken(received);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Any failure ends a pending refresh and resets the global waiting flag. The expired
        // requests held for the refresh are not re-queued, and regId is left as it was.
        refreshingToken = false;
        CeekrGlobals.getInstance().setWaitingRefeshToken(false);
        if (loginActivity != null) {
            loginActivity.hideProgress();
        }
    }

    private void storeToken(Token received) {
        token = received;
        CeekrGlobals.getInstance().setToken(received);
        CeekrGlobals.getInstance().setIsLoggedIn(true);
        // commit writes the settings synchronously, so the token is stored before saveToken or
        // saveNewAccount starts the next activity.
        CeekrGlobals.getInstance().getSharedSettings().edit()
                .putString("Moo.App.Token", CeekrGlobals.getInstance().getGson().toJson(received)).commit();
    }

    /**
     * Keeps the token as the session and moves on from the login screen, which opens the main
     * screen now that the user is logged in.
     */
    public void saveToken(Token received) {
        storeToken(received);
        Intent intent = new Intent(aActivity, LoginActivity.class);
        if (aActivity instanceof Activity) {
            // The login screen hands a link it was opened with on to the screen it opens.
            intent.putExtra("bundle_deep_link", getActivity().getIntent().getStringExtra("bundle_deep_link"));
        }
        // CLEAR_TOP with NEW_TASK brings an existing login screen to the top and finishes the
        // activities above it. NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        aActivity.startActivity(intent);
    }

    /**
     * Keeps a newly created account's token as the session, starts the tasks a login starts and
     * then the account's onboarding.
     */
    public void saveNewAccount(Token received) {
        storeToken(received);
        LoginActivity.startSession(getActivity());
        Intent intent = new Intent(aActivity, FollowOnboardActivity.class);
        intent.putExtra("key_follow_onboard", "follow_interest_onboard");
        // CLEAR_TASK with NEW_TASK finishes the whole current task, so back from onboarding does
        // not return to the login or signup screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        aActivity.startActivity(intent);
    }

    public void onTokenReceived(Token received) {
        saveToken(received);
    }

    /**
     * The body holds language, key and security_token from keyedRequest, followed by name, email,
     * password and password2.
     */
    public JSONObject buildSignupRequest(String key, String name, String password, String retypePassword, String email) {
        JSONObject body = keyedRequest(key);
        try {
            body.put("name", name);
            body.put("email", email);
            body.put("password", password);
            body.put("password2", retypePassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public JSONObject buildSocialRequest(String key, UserSocial user) {
        // Extends the check-social body in place with key, security token, name and photo_url, so
        // both requests share the provider fields.
        JSONObject body = keyed(buildCheckSocialRequest(user), key);
        try {
            body.put("name", user.getName());
            body.put("photo_url", user.getPhotoUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public JSONObject buildCheckSocialRequest(UserSocial user) {
        JSONObject body = new JSONObject();
        try {
            body.put("provider", user.getProvider());
            body.put("identifier", user.getIdentifier());
            body.put("access_token", user.getAccesssToken());
            body.put("email", user.getEmail());
            body.put("language", CeekrGlobals.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private JSONObject keyedRequest(String key) {
        JSONObject body = new JSONObject();
        try {
            body.put("language", CeekrGlobals.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyed(body, key);
    }

    /** Adds the server's key and its security token, the hash of the config key and that key. */
    private JSONObject keyed(JSONObject body, String key) {
        try {
            body.put("key", key);
            body.put("security_token", sha256(CeekrGlobals.getInstance().getConfig().secretKey + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
