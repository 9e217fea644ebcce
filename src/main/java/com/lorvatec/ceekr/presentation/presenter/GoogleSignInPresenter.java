/*
 * Wraps a Google Play services sign-in client for an activity and turns a successful Google
 * account into a UserSocial for the app's own social login. The constructor taking a
 * SignupPresenter builds a client with ID-token and email options and styles the screen's sign-in
 * button, while the one-argument constructor builds a bare client. The expected order is
 * startSignIn, then handleSignInResult with the returned result, then completeSignIn, with
 * userSocial carrying the account between the last two. Connection callbacks from the client are
 * stored, and are forwarded to a SignInListener when one is set.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleSignInPresenter extends BasePresenter implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "c";
    public GoogleApiClient apiClient;
    /**
     * Set by handleSignInResult and read by completeSignIn; it stays null until a successful
     * result arrives.
     */
    public UserSocial userSocial;
    private final Activity hostActivity;
    private SignupPresenter signupPresenter;
    private SignInListener listener;
    private SignInButton signInButton;
    private Bundle connectionBundle;

    /**
     * Builds a client without sign-in options and without a sign-in button.
     */
    public GoogleSignInPresenter(final Activity activity) {
        super(activity);
        hostActivity = activity;

        buildFragmentApiClient();
    }

    /**
     * Sets up the Google sign-in button on a signup or login screen.
     */
    public GoogleSignInPresenter(final Activity activity, SignupPresenter signupPresenter) {
        super(activity);

        hostActivity = activity;

        this.signupPresenter = signupPresenter;
        // The layout must contain btn_sign_in, because buildApiClient styles it right after the
        // client is built.
        signInButton = activity.findViewById(R.id.btn_sign_in);
        buildApiClient();

    }

    private void buildApiClient() {
        // The server client ID makes Google include an ID token in the returned account, and
        // requestEmail lets getEmail return the address.
        String serverClientId = hostActivity.getString(R.string.google_client_id);

        final GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();

        // Any host other than SignupActivity is cast to LoginActivity, so another kind of host
        // fails the cast. Both branches cast because enableAutoManage takes a FragmentActivity and
        // ties the client's connect and disconnect to that activity's lifecycle.
        if (hostActivity instanceof SignupActivity) {
            apiClient = new GoogleApiClient.Builder(hostActivity)
                    .enableAutoManage((SignupActivity) hostActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        } else {
            apiClient = new GoogleApiClient.Builder(hostActivity)
                    .enableAutoManage((LoginActivity) hostActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }

        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // Matches the button's scopes to those the options request.
        signInButton.setScopes(googleSignInOptions.getScopeArray());
    }

    /**
     * Builds a client with the sign-in API but no GoogleSignInOptions, so no ID token or email is
     * requested. The host must be a FragmentActivity for the cast, and unresolved connection
     * failures are reported to onConnectionFailed.
     */
    private void buildFragmentApiClient() {

        apiClient = new GoogleApiClient.Builder(hostActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .enableAutoManage((FragmentActivity) hostActivity, this)
                .build();

    }

    /**
     * Handles the result of the Google sign-in flow.
     */
    public void handleSignInResult(GoogleSignInResult result, String accessToken) {
        Logger.logVerbose(TAG, "handleSignInResult:" + result.isSuccess());

        // A failed result stops after the log line, and nothing reaches the SignupPresenter.
        if (result.isSuccess()) {
            GoogleSignInAccount currentUser = result.getSignInAccount();
            Logger.logVerbose(TAG, "display name: " + currentUser.getDisplayName());

            userSocial = new UserSocial();
            String personName = currentUser.getDisplayName();
            userSocial.setName(personName);

            Uri photoUri = currentUser.getPhotoUrl();
            // An account without a profile photo leaves the photo URL null rather than the text of
            // a null Uri.
            String personPhotoUrl = null;
            if (photoUri != null) {
                personPhotoUrl = photoUri.toString();
            }
            userSocial.setPhotoUrl(personPhotoUrl);

            String personEmail = currentUser.getEmail();
            userSocial.setEmail(personEmail);

            userSocial.setIdentifier(currentUser.getId());

            // A missing access token becomes an empty string, so the UserSocial built here never
            // carries a null token.
            if (accessToken != null)
                userSocial.setAccesssToken(accessToken);
            else
                userSocial.setAccesssToken("");

            userSocial.setProvider("google");

            Logger.logError(TAG, "Name: " + personName + ", email: " + personEmail + ", Image: " + personPhotoUrl);

            // Needs the SignupPresenter from the two-argument constructor; the one-argument
            // constructor leaves it null.
            signupPresenter.loginWithSocial(userSocial);

        }
    }

    public boolean isConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    public void startSignIn() {
        // The sign-in activity's result comes back to the host's onActivityResult under request
        // code 14.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        hostActivity.startActivityForResult(signInIntent, 14);
    }

    @Override
    public void onConnected(Bundle connectionBundle) {
        // The hint bundle is kept even when no listener is set.
        this.connectionBundle = connectionBundle;
        if (listener != null)
            listener.onConnected(connectionBundle);

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.logError(TAG, "onConnectionFailed: connectionResult = " + connectionResult);
        if (listener != null)
            listener.onConnectionFailed(connectionResult);

    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.logError(TAG, "onConnectionSuspended: googleApiClient.connect()");
        // Asks the client to reconnect straight away, before any listener hears of the suspension.
        apiClient.connect();

        if (listener != null)
            listener.onConnectionSuspended(i);

    }

    public void completeSignIn() {
        // Relies on userSocial from a successful handleSignInResult; if called before one, it
        // passes null. The login type is then saved with apply, which writes asynchronously.
        signupPresenter.requestSocialToken(userSocial);
        CeekrGlobals.getInstance().getSharedSettings().edit().putString("key_login_type", "signed_in_with_google").apply();
    }

    /**
     * Ignores any Status it receives.
     */
    class StatusCallback implements ResultCallback<Status> {
        @Override
        public void onResult(Status status) {}
    }

    /**
     * Mirrors the client's three connection callbacks so a screen can react to them through this
     * presenter.
     */
    public interface SignInListener {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }
}
