/*
 * Handles the sign-up screen: form sign-up, Google, Facebook and Twitter sign-in, and links that
 * open the terms, help and privacy pages in InvitationActivity. Every sign-up or sign-in button
 * first opens a GdprDialog, and the chosen presenter starts only when that dialog's continue view
 * is clicked. onCreate builds the presenters around a shared SignupPresenter and progress bar and
 * registers the Google and Twitter presenters with CeekrGlobals. onActivityResult sends code 14 to
 * the Google flow, 140 to the Twitter flow and every other code to the Facebook callback manager.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.presenter.FacebookSigninPresenter;
import com.lorvatec.ceekr.presentation.presenter.GoogleSignInPresenter;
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

public class SignupActivity extends BaseActivity implements View.OnClickListener {
    private SignupActivity activity;
    private CustomFontTextView signUpButton;
    private CardView googleSignInCard;
    private CardView facebookSignInCard;
    private CardView twitterSignInCard;
    private LinearLayout signInLayout;
    private LinearLayout termsLayout;
    private LinearLayout helpLayout;
    private CustomFontTextView termsOfUseText;
    private CustomFontTextView privacyPolicyText;
    private ProgressBar progressBar;

    /**
     * Created in onCreate and dereferenced in onActivityResult and onPause, so all must exist
     * before those run.
     */
    public GoogleSignInPresenter googleSignInPresenter;
    public FacebookSigninPresenter facebookSignInPresenter;
    public TwitterSignInPresenter twitterSignInPresenter;
    private SignupPresenter signupPresenter;
    /**
     * buttonId is captured so the dialog knows which flow to start. The dialog is always dismissed
     * first, and clicks on views other than tv_continue only close it.
     */
    private void showSignInConfirmation(final int buttonId) {
        final GdprDialog dialog = new GdprDialog(activity);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                switch (view.getId()) {
                    case R.id.tv_continue:
                        switch (buttonId) {
                            case R.id.btn_sign_up:
                                signupPresenter.requestSignup();
                                break;
                            case R.id.cv_google_sign_in:
                                googleSignInPresenter.startSignIn();
                                break;
                            case R.id.cv_fb_sign_in:
                                facebookSignInPresenter.signIn(signupPresenter, progressBar);
                                break;
                            case R.id.cv_twitter_sign_in:
                                twitterSignInPresenter.startLogin();
                                break;
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Some lookups go through the activity field, so this must run after onCreate assigns it.
     */
    private void bindViews() {
        signUpButton = (CustomFontTextView) findViewById(R.id.btn_sign_up);
        googleSignInCard = (CardView) findViewById(R.id.cv_google_sign_in);
        facebookSignInCard = (CardView) findViewById(R.id.cv_fb_sign_in);
        facebookSignInCard = (CardView) findViewById(R.id.cv_fb_sign_in);
        twitterSignInCard = findViewById(R.id.cv_twitter_sign_in);
        progressBar = (ProgressBar) activity.findViewById(R.id.signup_progress);
        signInLayout = (LinearLayout) activity.findViewById(R.id.layout_sign_in);
        termsLayout = (LinearLayout) activity.findViewById(R.id.layout_terms_and_services);
        helpLayout = (LinearLayout) activity.findViewById(R.id.layout_help_centre);
        termsOfUseText = (CustomFontTextView) activity.findViewById(R.id.tv_terms_of_use);
        privacyPolicyText = (CustomFontTextView) activity.findViewById(R.id.tv_privacy_policy);
        helpLayout = (LinearLayout) activity.findViewById(R.id.layout_help_centre);
    }

    private void setupListeners() {
        signUpButton.setOnClickListener(this);
        googleSignInCard.setOnClickListener(this);
        facebookSignInCard.setOnClickListener(this);
        twitterSignInCard.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        termsOfUseText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The account's ID token is passed as the second argument together with a
        // GoogleSignInResult parsed from the same intent. An ApiException is only logged.
        if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        String email = account.getIdToken();
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        googleSignInPresenter.handleSignInResult(result, email);
                    }
                } catch (ApiException e) {
                    Logger.logError(SignupActivity.class.getSimpleName(), "Sign-in failed " + e);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (googleSignInPresenter.apiClient != null && googleSignInPresenter.apiClient.isConnected()) {
                    googleSignInPresenter.apiClient.stopAutoManage(activity);
                    googleSignInPresenter.apiClient.disconnect();
                }
            }
        } else if (140 == requestCode) {
            // authClient may be null and is then skipped, but the login button always receives the
            // result.
            if (twitterSignInPresenter.authClient != null)
                twitterSignInPresenter.authClient.onActivityResult(requestCode, resultCode, data);
            twitterSignInPresenter.loginButton.onActivityResult(requestCode, resultCode, data);
        } else {
            facebookSignInPresenter.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                // The sign-up button opens the dialog only when the presenter reports a valid
                // form.
                if (signupPresenter.isFormValid()) {
                    showSignInConfirmation(v.getId());
                }
                break;
            case R.id.cv_google_sign_in:
            case R.id.cv_fb_sign_in:
            case R.id.cv_twitter_sign_in:
                showSignInConfirmation(v.getId());
                break;
            case R.id.layout_sign_in:
                super.onBackPressed();
                break;
            case R.id.layout_terms_and_services:
                try {
                    // Each link URL is the config's baseUrl plus a path read from its urls JSON; a
                    // missing key is logged and nothing opens. Both terms entries use
                    // "term_service" but pass different titles.
                    String url = CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().urls.getString("term_service");
                    startActivity(new Intent(activity, InvitationActivity.class).putExtra("url", url).putExtra("categoryName", activity.getResources().getString(R.string.term_service_text)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_help_centre:
                try {
                    String url = CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().urls.getString("help_center");
                    startActivity(new Intent(activity, InvitationActivity.class).putExtra("url", url).putExtra("categoryName", activity.getResources().getString(R.string.help_center_text)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_terms_of_use:
                try {
                    String url = CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().urls.getString("term_service");
                    startActivity(new Intent(activity, InvitationActivity.class).putExtra("url", url).putExtra("categoryName", activity.getResources().getString(R.string.terms_of_use)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_privacy_policy:
                try {
                    String url = CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().urls.getString("privacy_policy");
                    startActivity(new Intent(activity, InvitationActivity.class).putExtra("url", url).putExtra("categoryName", activity.getResources().getString(R.string.privacy_policy)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        facebookSignInPresenter = new FacebookSigninPresenter(this);
        twitterSignInPresenter = new TwitterSignInPresenter(this);
        setContentView(R.layout.activity_signup);
        CeekrGlobals.getInstance();
        CeekrGlobals.identifying.attach(this);
        bindViews();
        setupListeners();
        // Needs progressBar from bindViews, and the Twitter setup and Google presenter need it,
        // which fixes this order.
        signupPresenter = new SignupPresenter(this, progressBar);
        twitterSignInPresenter.setup(signupPresenter, progressBar);
        googleSignInPresenter = new GoogleSignInPresenter(activity, signupPresenter);
        CeekrGlobals.getInstance().setGoogleApiHelper(googleSignInPresenter);
        CeekrGlobals.getInstance().setTwitterApiHelper(twitterSignInPresenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases a connected Google client whenever the screen pauses, using the same steps as
        // the cancel case in onActivityResult.
        if (googleSignInPresenter.apiClient != null && googleSignInPresenter.apiClient.isConnected()) {
            googleSignInPresenter.apiClient.stopAutoManage(activity);
            googleSignInPresenter.apiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
