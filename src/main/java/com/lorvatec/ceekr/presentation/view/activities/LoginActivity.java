/*
 * Login screen that either logs in, logs out or forwards an existing session to MainActivity as
 * soon as it is created. onCreate builds the presenters for email login, signup, Facebook, Twitter
 * and Google sign-in, and registers the Google and Twitter ones in CeekrGlobals. onActivityResult
 * sends each sign-in result back to the presenter that matches its request code. Social sign-ins
 * go through a confirmation dialog before they start. Deep-link or push-payload extras received
 * here are passed on to the next screen opened.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.AppSyncInteractor;
import com.lorvatec.ceekr.domain.interactor.FCMTokenAPI;
import com.lorvatec.ceekr.domain.interactor.SettingsSyncTask;
import com.lorvatec.ceekr.presentation.presenter.FacebookSigninPresenter;
import com.lorvatec.ceekr.presentation.presenter.GoogleSignInPresenter;
import com.lorvatec.ceekr.presentation.presenter.LoginPresenter;
import com.lorvatec.ceekr.presentation.presenter.SignupPresenter;
import com.lorvatec.ceekr.presentation.presenter.TwitterSignInPresenter;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.gdpr.GdprDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;

/**
 * The presenters and layout fields are set in onCreate and are null before it runs, so the other
 * methods must only run after onCreate has finished.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    LoginPresenter loginPresenter;
    private SignupPresenter signupPresenter;
    public GoogleSignInPresenter googleApiHelper;
    public FacebookSigninPresenter facebookSigninPresenter;
    public TwitterSignInPresenter twitterSignInPresenter;

    private LoginActivity activity;
    private LinearLayout loginContent;
    private ProgressBar loginProgress;
    public RelativeLayout rootLayout;
    public FrameLayout loginFrame;
    private CardView twitterSignInCard;
    private CardView facebookSignInCard;
    private CardView googleSignInCard;
    private LinearLayout helpCentreLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook marker key is removed first; if it was the only extra, the bundle counts as
        // absent and the flow falls through to navigateIfLoggedIn.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("_fbSourceApplicationHasBeenSet") != null) {
                bundle.keySet().remove("_fbSourceApplicationHasBeenSet");
                if (bundle.keySet().size() == 0)
                    bundle = null;
            }
        }
        // The Facebook and Twitter presenters can be built before the layout, but the signup
        // presenter needs the login_progress view, so it must come after setContentView.
        activity = this;
        facebookSigninPresenter = new FacebookSigninPresenter(this);
        twitterSignInPresenter = new TwitterSignInPresenter(activity);
        setContentView(R.layout.activity_login);
        CeekrGlobals.getInstance().getConfig();
        loginPresenter = new LoginPresenter(this);
        signupPresenter = new SignupPresenter(activity, (ProgressBar) findViewById(R.id.login_progress));
        // Twitter setup receives the signup presenter, so the signup presenter must be built
        // before this call.
        twitterSignInPresenter.setup(signupPresenter, (ProgressBar) findViewById(R.id.login_progress));
        googleApiHelper = new GoogleSignInPresenter(activity, signupPresenter);
        CeekrGlobals.getInstance().setGoogleApiHelper(googleApiHelper);
        CeekrGlobals.getInstance().setTwitterApiHelper(twitterSignInPresenter);
        CeekrGlobals.getInstance().getIdentifying().attach(this);
        // bindViews must run before setClickListeners, which attaches listeners to the fields it
        // sets, and before any show/hideProgress call, which uses rootLayout.
        bindViews();
        setClickListeners();
        if (bundle != null) {
            // Extras carrying an email, such as an account returned from the signup form, fill the
            // form and start the same login the login button triggers.
            if (bundle.getString("email") != null) {
                EditText emailInput = (EditText) findViewById(R.id.input_email);
                EditText passwordInput = (EditText) findViewById(R.id.input_password);
                emailInput.setText(bundle.getString("email"));
                passwordInput.setText(bundle.getString("password"));
                try {
                    // The registration link is the config base URL plus the link_create_account
                    // entry; if that entry is missing, the JSONException is ignored and the login
                    // is still attempted.
                    loginPresenter.setRegId(CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().links.getString("link_create_account"));
                } catch (JSONException e) {

                }
                loginPresenter.attemptLogin();
            } else if (bundle.getString("logout") != null) {
                // With no token there is nothing to log out, so the app restarts at
                // SplashActivity; the return skips the click listener setup below.
                if (CeekrGlobals.getInstance().getToken() == null) {
                    startActivity(new Intent(this, SplashActivity.class));
                    this.finish();
                    return;
                } else {
                    loginPresenter.logOut();
                }
            } else {
                navigateIfLoggedIn();
            }
        } else {
            navigateIfLoggedIn();
        }
        ((LinearLayout) findViewById(R.id.link_invite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inviteIntent = new Intent(LoginActivity.this, SignupActivity.class);
                copyDeepLinkExtras(inviteIntent);
                startActivity(inviteIntent);
            }
        });
        // The config-driven form, which comes back here (CLEAR_TOP) with the new account to log in.
        findViewById(R.id.link_signup_form).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupTempActivity.class));
            }
        });
        ((CustomFontTextView) findViewById(R.id.link_forgot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgotPassword();
            }
        });
        ((CustomFontTextView) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin();
            }
        });
    }

    /**
     * At most one extra is copied, and a deep link wins over a push payload. For example, if both
     * are set only bundle_deep_link is forwarded; empty strings count as absent.
     */
    private void copyDeepLinkExtras(Intent intent) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String deepLink = extras.getString("bundle_deep_link");
            String pushPayload = extras.getString("bundle_push_notif_payload");
            if (deepLink != null && !deepLink.isEmpty()) {
                intent.putExtra("bundle_deep_link", deepLink);
            } else if (pushPayload != null && !pushPayload.isEmpty()) {
                intent.putExtra("bundle_push_notif_payload", pushPayload);
            }
        }
    }

    /**
     * Hides the spinner and makes rootLayout non-clickable again, reversing showProgress.
     */
    public void hideProgress() {
        loginProgress = (ProgressBar) findViewById(R.id.login_progress);
        loginContent = (LinearLayout) findViewById(R.id.login_content);
        loginProgress.setVisibility(View.GONE);
        rootLayout.setClickable(false);
    }

    public void performLogin() {
        loginPresenter.attemptLogin();
    }

    /**
     * Shows the spinner and makes rootLayout clickable while a login runs; rootLayout is set in
     * bindViews.
     */
    public void showProgress() {
        loginProgress = (ProgressBar) findViewById(R.id.login_progress);
        loginProgress.setVisibility(View.VISIBLE);
        loginContent = (LinearLayout) findViewById(R.id.login_content);
        rootLayout.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14: Google sign-in, 140: Twitter login, anything else goes to Facebook
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                // The account is read from the task only to get the ID token; the
                // GoogleSignInResult parsed from the same intent is then passed to the presenter
                // with that token.
                Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = result.getResult(ApiException.class);
                    if (account != null) {
                        String webclientId = account.getIdToken();
                        GoogleSignInResult signInAccount = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        googleApiHelper.handleSignInResult(signInAccount, webclientId);
                    }
                } catch (ApiException e) {
                    // A failed Google sign-in is only logged and the user stays on this screen.
                    Logger.logError(LoginActivity.class.getSimpleName(), "Sign-in failed " + e);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel the Google client is disconnected in the same way as in onPause, so
                // the next attempt starts fresh.
                if (googleApiHelper.apiClient != null && googleApiHelper.apiClient.isConnected()) {
                    googleApiHelper.apiClient.stopAutoManage(activity);
                    googleApiHelper.apiClient.disconnect();
                }
            }
        } else if (140 == requestCode) {
            // authClient may be null, but loginButton always receives the Twitter result.
            if (twitterSignInPresenter.authClient != null) {
                twitterSignInPresenter.authClient.onActivityResult(requestCode, resultCode, data);
            }
            twitterSignInPresenter.loginButton.onActivityResult(requestCode, resultCode, data);
        } else {
            // Every request code other than the Google and Twitter ones goes to the Facebook
            // callback manager.
            facebookSigninPresenter.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background, so this screen is kept and the user cannot
        // go back past the login.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View view) {
        // All three social cards open the same confirmation dialog, and the card id decides which
        // provider starts once the user confirms.
        switch (view.getId()) {
            case R.id.cv_fb_sign_in:
                showSignInConfirmDialog(view.getId());
                break;
            case R.id.cv_twitter_sign_in:
                showSignInConfirmDialog(view.getId());
                break;
            case R.id.cv_google_sign_in:
                showSignInConfirmDialog(view.getId());
                break;
            case R.id.layout_help_centre:
                String helpCenterUrl;
                try {
                    // The help centre URL is the config base URL plus the help_center link; if
                    // that link is missing, the exception is printed and nothing opens.
                    helpCenterUrl = CeekrGlobals.getInstance().getConfig().baseUrl
                            + CeekrGlobals.getInstance().getConfig().links.getString("help_center");
                    startActivity(new Intent(activity, InvitationActivity.class)
                            .putExtra("url", helpCenterUrl)
                            .putExtra("categoryName", activity.getResources().getString(R.string.help_center_text)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // Asks for confirmation before starting the chosen social sign-in
    private void showSignInConfirmDialog(final int viewId) {
        final GdprDialog dialog = new GdprDialog(activity);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes on any click, but only tv_continue starts a sign-in; the
                // captured card id chooses Facebook, Twitter or Google.
                dialog.dismiss();
                if (view.getId() == R.id.tv_continue) {
                    switch (viewId) {
                        case R.id.cv_fb_sign_in:
                            facebookSigninPresenter.signIn(signupPresenter, (ProgressBar) findViewById(R.id.login_progress));
                            break;
                        case R.id.cv_twitter_sign_in:
                            twitterSignInPresenter.startLogin();
                            break;
                        case R.id.cv_google_sign_in:
                            googleApiHelper.startSignIn();
                            break;
                    }
                }
            }
        });

        dialog.show();
    }

    private void bindViews() {
        googleSignInCard = (CardView) findViewById(R.id.cv_google_sign_in);
        facebookSignInCard = (CardView) findViewById(R.id.cv_fb_sign_in);
        twitterSignInCard = (CardView) findViewById(R.id.cv_twitter_sign_in);
        loginFrame = (FrameLayout) findViewById(R.id.frame_login);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_clickable);
        helpCentreLayout = (LinearLayout) findViewById(R.id.layout_help_centre);

    }

    private void navigateIfLoggedIn() {
        // The identifying task runs before the login check. When the user is not logged in, this
        // screen stays open.
        CeekrGlobals.getInstance().getIdentifying().execute();
        if (CeekrGlobals.getInstance().isLoggedIn()) {
            // While a refresh token is pending, a guest login is started instead of going to
            // MainActivity.
            if (CeekrGlobals.getInstance().isWaitingRefeshToken()) {
                loginPresenter.loginAsGuest();
            } else {
                startSession(this);
                Intent ii;
                // Returning users (not a first login) get key_show_tooltip set to true; first
                // logins open MainActivity without it.
                if (!CeekrGlobals.getInstance().getToken().isFirstlogin()) {
                    ii = new Intent(this, MainActivity.class);
                    ii.putExtra("key_show_tooltip", true);
                } else {
                    ii = new Intent(this, MainActivity.class);
                }
                copyDeepLinkExtras(ii);
                startActivity(ii);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // finish removes the login screen, so back from MainActivity does not return here.
                finish();
            }
        }
    }

    /** The tasks a session starts with: sync, FCM token and settings (e.g. email verification). */
    public static void startSession(Activity activity) {
        // The three tasks are started one after another without waiting for results. The method is
        // static so any activity can start a session.
        new AppSyncInteractor(activity).execute();
        new FCMTokenAPI(activity).execute();
        new SettingsSyncTask(activity).execute();
        // Clearing the flag marks the app as in the foreground for SessionAwareActivity once a
        // session starts.
        SessionAwareActivity.appWentToBackground = false;
    }

    private void openForgotPassword() {
        Intent inviteIntent = new Intent(this, ForgotActivity.class);
        copyDeepLinkExtras(inviteIntent);
        startActivity(inviteIntent);
    }

    private void setClickListeners() {
        googleSignInCard.setOnClickListener(this);
        facebookSignInCard.setOnClickListener(this);
        twitterSignInCard.setOnClickListener(this);
        helpCentreLayout.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Google client is stopped and disconnected whenever the screen pauses, and only if it
        // exists and is connected.
        if (googleApiHelper.apiClient != null && googleApiHelper.apiClient.isConnected()) {
            googleApiHelper.apiClient.stopAutoManage(activity);
            googleApiHelper.apiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
