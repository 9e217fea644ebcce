/*
 * Turns a Facebook login result into a UserSocial and hands it to SignupPresenter in two stages.
 * onLoginResult keeps the access token, shows the progress bar and starts an asynchronous Graph
 * "me" request. Its callback stores the response in the static lastResponse and calls
 * handleGraphResponse, which sends only the token, provider and id to loginWithSocial.
 * processLastResponse later rebuilds the UserSocial from that same stored response, adding photo,
 * name and email. It then either asks the presenter for a social token or opens
 * EmailRequiredActivity, so it depends on a Graph callback having completed first.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.presenter.SignupPresenter;
import com.lorvatec.ceekr.presentation.view.activities.EmailRequiredActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to fetch user details and login with facebook.
 */
public class FacebookLoginInteractor {

    private static final String TAG = "a";
    /**
     * Static, so the stored response is shared by all instances and outlives this one; each Graph
     * callback overwrites it.
     */
    private static GraphResponse lastResponse;
    private final SignupPresenter presenter;
    private Activity activity;
    private ProgressBar progressBar;
    private UserSocial userSocial;
    /**
     * Raw token string captured in onLoginResult and copied into every UserSocial built here.
     */
    private String accessToken;


    public FacebookLoginInteractor(Activity activity, ProgressBar progressBar, SignupPresenter presenter)
    {
        this.activity=activity;
        this.progressBar=progressBar;
        this.presenter = presenter;
    }

    /**
     * Only the token, provider and id are set here before loginWithSocial. The full profile is
     * built in processLastResponse.
     */
    private void handleGraphResponse(GraphResponse response){

        userSocial = new UserSocial();
        // String.valueOf prints "null" for a missing JSON object instead of throwing inside the
        // log call.
        String rs = String.valueOf(response.getJSONObject());
        Logger.logError(TAG, " JSON Result" + rs);
        JSONObject objres = response.getJSONObject();

        userSocial.setAccesssToken(accessToken);
        userSocial.setProvider("facebook");

        // The id is optional; without it the identifier stays unset and loginWithSocial still
        // runs.
        if (objres.has("id")) {
            userSocial.setIdentifier(objres.optString("id"));
        }

        presenter.loginWithSocial(userSocial);
    }

    public void onLoginResult(LoginResult loginResult)
    {
        // The AccessToken object goes to the Graph request, while its string form is kept for
        // UserSocial.
        AccessToken token = loginResult.getAccessToken();
        accessToken = token.getToken();
        // The bar stays visible until processLastResponse hides it, either on the email path or in
        // a catch block.
        progressBar.setVisibility(View.VISIBLE);

        GraphRequest request= GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                        lastResponse = response;
                        handleGraphResponse(response);
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,first_name,last_name,gender,location,birthday,picture"); // Parámetros que pedimos a facebook
        request.setParameters(parameters);
        // executeAsync returns at once; onCompleted runs later, when the reply arrives.
        request.executeAsync();
    }

    public void processLastResponse()
    {
        try
        {
                    // Built anew from lastResponse, so the reduced object made in
                    // handleGraphResponse is not reused.
                    userSocial = new UserSocial();
                    String rs = String.valueOf(lastResponse.getJSONObject());
                    Logger.logError(TAG, " JSON Result" + rs);

                    JSONObject objres = lastResponse.getJSONObject();
                    userSocial.setAccesssToken(accessToken);
                    userSocial.setProvider("facebook");

                    if (objres.has("id")) {
                        userSocial.setIdentifier(objres.optString("id"));
                    }


                    // picture holds a data object whose url is the profile photo; a picture
                    // without data makes getJSONObject throw JSONException, which lands in the
                    // first catch.
                    if (objres.has("picture")) {
                        JSONObject P = objres.getJSONObject("picture");
                        JSONObject D = P.getJSONObject("data");
                        String profileUrl = D.optString("url");
                        userSocial.setPhotoUrl(profileUrl);
                    }

                    if (objres.has("name")) {
                        userSocial.setName(objres.optString("name"));
                    }

                    // Email decides the path: with it, the flow continues to requestSocialToken
                    // and records the login type; without it, the partly filled UserSocial is
                    // passed as an extra to EmailRequiredActivity and the progress bar is left as
                    // is.
                    if (objres.has("email")) {

                        userSocial.setEmail(objres.optString("email"));
                        progressBar.setVisibility(View.GONE);
                        presenter.requestSocialToken(userSocial);
                        // apply writes the preference asynchronously, storing
                        // signed_in_with_facebook under key_login_type.
                        CeekrGlobals.getInstance().getSharedSettings()
                                .edit().putString("key_login_type", "signed_in_with_facebook").apply();
                    } else {
                        //Handling the case when email is not available
                        Intent in = new Intent(activity, EmailRequiredActivity.class);
                        // putExtra with an object needs UserSocial to be Serializable or
                        // Parcelable.
                        in.putExtra("key_social_sign_in_user", userSocial);
                        activity.startActivity(in);
                    }


        }catch (JSONException ex)
        {
            // Both catch paths make the same LoginManager call, log the message, hide the
            // progress bar and tell the user.
            LoginManager.getInstance().logOut();
            Logger.logVerbose("JSON Exc Fb ", ex.getMessage());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Facebook login failed", Toast.LENGTH_SHORT).show();
        }
        catch (Exception c)
        {
            // Catches any other failure, including a NullPointerException when lastResponse or its
            // JSON object is null.
            LoginManager.getInstance().logOut();
            Logger.logVerbose("Exception Fb  ", c.getMessage());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Facebook login failed", Toast.LENGTH_SHORT).show();
        }
    }

}
