/*
 * Prepares the Facebook SDK when constructed and runs a Facebook login on request, handing the
 * result to FacebookLoginInteractor. The constructor logs the app's signing key hashes,
 * initialises the SDK, creates the CallbackManager and starts token and profile trackers. signIn
 * clears any current session and starts a login asking for public_profile and email. It also
 * registers a callback on the layout's login button: success goes to handleLoginResult, while
 * cancel and error hide the progress bar. Login results reach that callback only when the host
 * activity passes its activity results to the public callbackManager.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.FacebookLoginInteractor;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.util.Logger;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FacebookSigninPresenter extends BasePresenter {
    public CallbackManager callbackManager;
    public FacebookLoginInteractor signinInteractor;
    private Activity hostActivity;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private LoginButton loginButton;
    private ProgressBar progressBar;
    private SignupPresenter signupPresenter;

    public FacebookSigninPresenter(Activity activity) {
        super(activity);
        this.hostActivity = activity;
        initFacebookSdk();
    }

    private void initFacebookSdk() {
        try {
            // Logs the signing key hash of the app
            PackageInfo info = hostActivity.getPackageManager().getPackageInfo("com.lorvatec.ceekr", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.logVerbose("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The SDK is initialised before the CallbackManager and trackers are created, since those
        // use it.
        FacebookSdk.sdkInitialize(hostActivity);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

        callbackManager = CallbackManager.Factory.create();
        initTrackers();
    }

    private void initTrackers() {
        // Both trackers have empty handlers, so they are started but no change triggers any
        // action.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };

        accessTokenTracker.startTracking();
        profileTracker.startTracking();
    }

    public void signIn(SignupPresenter signupPresenter, ProgressBar progressBar) {
        this.signupPresenter = signupPresenter;
        this.progressBar = progressBar;
        // The layout must contain facebook_sign_in_button, or loginButton is null and
        // registerCallback throws NullPointerException.
        loginButton = (LoginButton) activity.findViewById(R.id.facebook_sign_in_button);
        // Logging out an existing token first makes the login flow run again instead of reusing
        // the old session.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().logInWithReadPermissions(hostActivity, Arrays.asList("public_profile", "email"));
        // The callback reads the progressBar field, so it uses whatever the latest signIn stored.
        // A null bar throws on cancel or error.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logVerbose("Facebook login ", "Success");
                loginResult.getRecentlyGrantedPermissions();
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                FacebookSigninPresenter.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException e) {
                Logger.logError(LoginActivity.class.getCanonicalName(), e.getMessage());
                FacebookSigninPresenter.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void handleLoginResult(LoginResult loginResult) {
        // A new interactor is built for every result using the progress bar and SignupPresenter
        // from the latest signIn call, so signIn must have run first.
        signinInteractor = new FacebookLoginInteractor(hostActivity, progressBar, signupPresenter);
        signinInteractor.onLoginResult(loginResult);
    }
}
