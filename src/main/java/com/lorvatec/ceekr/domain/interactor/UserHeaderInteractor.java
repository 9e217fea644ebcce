/*
 * Loads the signed-in user's profile and fills a header with their avatar, cover image and name.
 * Taps on any of those views open the user's own profile. execute is skipped while an image upload
 * is running, and it sets the loading flag until a callback arrives. On success it stores the
 * profile globally, syncs the stored token, loads the images and pushes the notification count to
 * the WebFeedActivity. A 400 error whose message reports an invalid token clears the stored
 * settings and goes to the login screen. The bind methods must run before a success arrives,
 * because the success path writes to those views.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.presentation.view.activities.WebFeedActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class UserHeaderInteractor extends BaseInteractor {

    private CeekrApplication application;
    /**
     * Holds the profile from the last successful load, and stays null until then. openProfile
     * passes it to the profile screen.
     */
    public Me currentUser;
    private ImageView avatarView;
    private NetworkImageView coverView;
    private TextView nameView;
    /**
     * Set to true when a request starts and cleared by both callbacks. While it is true,
     * openProfile leaves out the user info extra.
     */
    private boolean loading;

    public UserHeaderInteractor(CeekrApplication application, Activity aActivity) {
        super(aActivity);
        this.application = application;

    }

    @Override
    public void execute() {
        // During an image upload no request is sent and the loading flag is left unchanged.
        if(CeekrGlobals.getInstance().isImageUploading())return;
        loading = true;

        new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                loading = false;
                try {
                    JSONObject jsObj = new JSONObject(response);
                    // When success is false, nothing is updated, although loading has already been
                    // cleared.
                    if (jsObj.optBoolean("success")) {
                        JSONObject object = jsObj.optJSONObject("result");
                        currentUser = new Gson().fromJson(object.toString(), Me.class);
                        CeekrGlobals.getInstance().setMe(currentUser);
                        String storedToken = CeekrGlobals.getInstance().getSharedSettings().getString("Moo.App.Token", "");
                        // Gson returns null when nothing is stored, and then the token sync is
                        // skipped.
                        Token token = new Gson().fromJson(storedToken, Token.class);
                        if (token != null) {
                            updateStoredToken(token);

                        }
                        // The avatar value can be a local file path or a network URL; loadAvatar
                        // picks the matching loader.
                        loadAvatar(currentUser.getAvatar().getAvatar200());
                        loadCover(currentUser.getCover());
                        nameView.setText(currentUser.getName());
                        CeekrGlobals.getInstance().setMe(currentUser);
                        ((WebFeedActivity)aActivity).setNotificationCount(Integer.parseInt(currentUser.getNotificationCount()));
                        ((WebFeedActivity)aActivity).checkForceUpdateOnResume();
                    }
                } catch (JSONException jsEx) {
                    jsEx.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // false is the value passed to the setters below, so an invalid token clears both
                // the waiting-refresh flag and the logged-in flag.
                Boolean isTokenError = false;
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            // The error body bytes are decoded with the platform charset and
                            // parsed into the app's Error model.
                            com.lorvatec.ceekr.domain.pojo.Error errorClass = (com.lorvatec.ceekr.domain.pojo.Error)
                                    CeekrGlobals.getInstance().getGson().fromJson(new String(networkResponse.data), com.lorvatec.ceekr.domain.pojo.Error.class);
                            // An invalid token logs the user out and returns to the login screen
                            if (errorClass.getMessage().equals("Error parameter : Token is invalid")) {
                                CeekrGlobals.getInstance().setWaitingRefeshToken(isTokenError);
                                CeekrGlobals.getInstance().setIsLoggedIn(isTokenError);
                                CeekrGlobals.getInstance().setIsLoggedIn(isTokenError);
                                // clear() removes every stored preference, including the saved
                                // token, before the login screen opens.
                                CeekrGlobals.getInstance().getSharedSettings().edit().clear().apply();
                                aActivity.startActivity(new Intent(aActivity, LoginActivity.class));
                                ((Activity) aActivity).finish();
                            }
                            // The toast appears for every 400 error, even after a logout redirect.
                            // It uses the application context, so it still shows after the
                            // activity has finished.
                            Toast.makeText(application.getApplicationContext(), errorClass.getMessage(), Toast.LENGTH_LONG).show();
                            break;
                    }
                } else {
                    Logger.logVerbose("ceekrdebug Something went wrong!", error.toString());

                }
                // Errors other than 400, and errors without a body, only clear the loading flag.
                loading = false;
            }
        }).sendJsonRequest(0, ApiEndpoints.currentUserUrl, 27, getCustomHeaders(), null, null);
    }

    /**
     * A value that is not an http(s) URL is loaded as a file path. Both branches use the default
     * avatar as placeholder and on error, and NO_CACHE makes Picasso skip its disk cache.
     */
    public void loadAvatar(String avatar200) {
        Logger.logError("ChangeAvatarImage url ", avatar200);
        if (!URLUtil.isNetworkUrl(avatar200)) {
            RequestCreator requestCreator = Picasso.with(application).load(new File(avatar200));
            requestCreator.placeholder(R.drawable.default_avatar_inverted);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);

            requestCreator.error(R.drawable.default_avatar_inverted);
            requestCreator.into(avatarView);


        } else {


            RequestCreator requestCreator = Picasso.with(application).load(avatar200);
            requestCreator.placeholder(R.drawable.default_avatar_inverted);

            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.error(R.drawable.default_avatar_inverted);
            requestCreator.into(avatarView);
        }

    }


    /**
     * File paths are loaded through Picasso, while network URLs go through the NetworkImageView
     * using the shared Volley ImageLoader.
     */
    public void loadCover(String url) {


        if (!URLUtil.isNetworkUrl(url)) {

            RequestCreator requestCreator = Picasso.with(aActivity).load(new File(url));
            requestCreator.placeholder(R.drawable.default_avatar_inverted);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.error(R.drawable.default_avatar_inverted);
            requestCreator.into(coverView);

        } else {
            coverView.setImageUrl(url, CeekrGlobals.getInstance().getmImageLoader());

        }

    }

    /**
     * Rewrites the stored token only when its username, email or name differs from the fetched
     * profile; a null stored username always triggers the rewrite. A null email or name is
     * compared without throwing.
     */
    private void updateStoredToken(Token token) {
        if (token.getUniqueUsername() == null || !token.getUniqueUsername().equals(currentUser.getUsername())
                || !TextUtils.equals(token.getUserEmail(), currentUser.getEmail()) || !TextUtils.equals(token.getUserName(), currentUser.getName())) {
            token.setUniqueUsername(currentUser.getUsername());
            token.setUserName(currentUser.getName());
            token.setUserEmail(currentUser.getEmail());
            // Only the stored JSON is rewritten here; unlike the notification path, no token is
            // handed to CeekrGlobals.
            SharedPreferences.Editor editor = CeekrGlobals.getInstance().getSharedSettings().edit();
            editor.putString("Moo.App.Token", CeekrGlobals.getInstance().getGson().toJson(token));
            editor.apply();

        }
    }

    /**
     * Each bind method stores its view and adds a tap handler. The handler disables the view for
     * 300 ms to absorb double taps and then opens the profile.
     */
    public void bindAvatarView(final ImageView view) {
        avatarView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setClickable(false);
                // A no-argument Handler uses the current thread's looper. Click listeners run on
                // the main thread, so the re-enable also runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 300);

                openProfile();
            }
        });
    }

    /**
     * Binds the cover the same way as the avatar, with the same 300 ms tap lock.
     */
    public void bindCoverView(final NetworkImageView view) {
        coverView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 300);
                openProfile();
            }
        });
    }

    /**
     * Binds the name the same way as the avatar. setNameText and the success path both need this
     * view to be bound first.
     */
    public void bindNameView(final TextView view) {
        nameView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 300);
                openProfile();
            }
        });
    }
    private void openProfile() {
        Intent intent = new Intent(aActivity, UserProfileActivity.class);
        // While a request is in flight, the user info extra is left out. Before the first success
        // currentUser may still be null, even when loading is false.
        if (!loading) {
            intent.putExtra("bundle_user_info", currentUser);
        }
        intent.putExtra("bundle_user_type","user");
        ((Activity)aActivity).startActivityForResult(intent, 12);
        // The drawer closes one second after the profile screen is launched.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((WebFeedActivity) aActivity).closeDrawer();
            }
        }, 1000);
    }

    public void setNameText(String displayedName) {
        nameView.setText(displayedName);
    }

}
