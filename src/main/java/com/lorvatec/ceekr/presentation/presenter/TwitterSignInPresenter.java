/*
 * Runs the Twitter part of social sign-in. startLogin authorizes through the Twitter SDK,
 * verifyCredentials fetches the user, and storeSocialUser passes the account id to
 * SignupPresenter.loginWithSocial for an account check. When that check reports no account,
 * SignupPresenter calls finishLogin. finishLogin builds the full profile from the cached user and
 * either opens EmailRequiredActivity or requests a social token. setup must run before startLogin,
 * because it creates the auth client and stores the progress bar and SignupPresenter that the
 * callbacks use. clearSession drops the active session together with WebView cookies.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.view.activities.EmailRequiredActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

public class TwitterSignInPresenter extends BasePresenter {

    public TwitterLoginButton loginButton;
    public TwitterAuthClient authClient;
    public UserSocial socialUser;
    /**
     * Static, so it is shared by all instances: finishLogin reads the user last verified by any
     * instance. It is null until a verification succeeds.
     */
    private static Result<User> cachedResult;
    private static final String LOG_TAG = "TwitterSignInPresenter";
    private Activity hostActivity;
    private SignupPresenter signupPresenter;
    private ProgressBar progressBar;
    /**
     * OAuth token from the last successful authorize. finishLogin copies it into the profile.
     */
    private String accessToken;

    public TwitterSignInPresenter(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    /**
     * Clears WebView cookies and then the active session, but only when a session exists;
     * otherwise nothing happens.
     */
    public void clearSession() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            clearCookies(hostActivity);
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }

    }

    public void logout() {
        clearSession();
    }

    /**
     * Needs setup first for authClient and progressBar. On success it shows the bar, keeps the
     * token and verifies the session; verifyCredentials' callbacks hide the bar again. A failure
     * only shows a toast.
     */
    public void startLogin() {

        authClient.authorize(hostActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                progressBar.setVisibility(View.VISIBLE);
                Logger.logError(LOG_TAG, result.toString());
                TwitterAuthToken authToken = result.data.getAuthToken();
                accessToken = authToken.token;
                verifyCredentials(result.data);
            }

            @Override
            public void failure(TwitterException e) {
                Toast.makeText(hostActivity, "Failed to authenticate. Please try again.", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Only the id and provider are set here, for the account check. Name, email, photo and token
     * are added later by finishLogin. An exception is just printed, and the check request is then
     * not sent.
     */
    private void storeSocialUser(Result<User> result) {
        try {
            String identifier = String.valueOf(result.data.getId());
            socialUser = new UserSocial();
            socialUser.setIdentifier(identifier);
            socialUser.setProvider("twitter");
            signupPresenter.loginWithSocial(socialUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Must precede startLogin. It stores the presenter and bar used by the callbacks and creates
     * the auth client that startLogin authorizes with.
     */
    public void setup(SignupPresenter signupPresenter, ProgressBar progressBar) {
        this.signupPresenter = signupPresenter;
        this.progressBar = progressBar;
        loginButton = (TwitterLoginButton) hostActivity.findViewById(R.id.default_twitter_login_button);
        authClient = new TwitterAuthClient();
        bindLoginCallback();
    }

    /**
     * Rebuilds the profile from cachedResult rather than from storeSocialUser's partial one. Any
     * exception, such as one from reading a cached result that is still null, is logged and shown
     * as the failure toast.
     */
    public void finishLogin() {
        String email, name, identifier, photoUrl;
        try {
            User user = cachedResult.data;
            email = user.email;
            name = user.name;
            identifier = String.valueOf(user.getId());
            photoUrl = user.profileImageUrl;
            socialUser = new UserSocial();
            socialUser.setName(name);
            socialUser.setPhotoUrl(photoUrl);
            socialUser.setEmail(email);
            socialUser.setIdentifier(identifier);
            socialUser.setAccesssToken(accessToken);
            socialUser.setProvider("twitter");
            // An empty email sends the profile to EmailRequiredActivity under
            // "key_social_sign_in_user" instead of requesting a token.
            if (socialUser.getEmail().isEmpty()) {
                Intent intent = new Intent(hostActivity, EmailRequiredActivity.class);
                intent.putExtra("key_social_sign_in_user", socialUser);
                hostActivity.startActivity(intent);
            } else {
                signupPresenter.requestSocialToken(socialUser);
                // The login type is stored here too, so SignupPresenter's onError can end the
                // Twitter session after a 400 on the token request.
                CeekrGlobals.getInstance().getSharedSettings().edit().putString("key_login_type", "signed_in_with_twitter").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(LOG_TAG, e.toString());
            Toast.makeText(hostActivity, "Failed to authenticate. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void bindLoginCallback() {
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
            }

            @Override
            public void failure(TwitterException e) {
            }
        });
    }

    public static void clearCookies(Context context) {
        // From API level 22 the CookieManager calls are used directly, and flush writes the
        // removal to storage. Older levels wrap the older removal calls between CookieSyncManager
        // start, stop and sync.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }


    public void verifyCredentials(TwitterSession session) {
        AccountService service = TwitterCore.getInstance().getApiClient(session).getAccountService();
        // The third argument asks for the account email, which finishLogin later reads. The result
        // is cached before storeSocialUser runs, and the bar is hidden on both outcomes.
        service.verifyCredentials(false, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                cachedResult = result;
                storeSocialUser(result);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(TwitterException e) {
                progressBar.setVisibility(View.GONE);
                Logger.logError(LOG_TAG, e.toString());
                Toast.makeText(hostActivity, "Failed to authenticate. Please try again.", Toast.LENGTH_SHORT).show();

            }
        });
    }

}
