/*
 * Fetches the signed-in user's notification count and shows it on the hosting feed screen. When a
 * token exists, execute sends one JSON request. On success it parses the body into a
 * NotificationCount, passes the count to the WebFeedActivity, adds any missing name and e-mail to
 * the stored token, and sets the user id in both analytics trackers. On error it runs the global
 * identify step on the activity.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.model.NotificationCount;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.WebFeedActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class FeedInteractor extends BaseInteractor {

    /**
     * The activity is cast to BaseActivity in execute and to WebFeedActivity in the success
     * callback, so it has to be both for a full round trip.
     */
    public FeedInteractor(CeekrApplication application, Activity aActivity) {
        super(aActivity);
        this.aActivity = aActivity;
    }

    @Override
    public void execute() {
        // Without a token nothing is sent and neither callback runs.
        if(((BaseActivity) aActivity).getUserToken() == null)
            return;

        new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                Logger.logError("Success :", response);
                NotificationCount count = new Gson().fromJson(response, NotificationCount.class);
                ((WebFeedActivity)aActivity).setNotificationCount(Integer.parseInt(count.getCountNotification()));
                // The token is updated before the analytics ids are set, so parse or view errors
                // above stop both steps together.
                updateStoredToken(count);
                // Both trackers get the same user id, read from the activity's token. In Google
                // Analytics, "&uid" is the user-id field.
                FirebaseAnalytics.getInstance(aActivity).setUserId(((WebFeedActivity)aActivity).getUserToken().getUser_id());
                CeekrGlobals.getInstance().getGoogleAnalyticsTracker().set("&uid",((WebFeedActivity)aActivity).getUserToken().getUser_id());
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 401:
                            break;
                    }
                }
                // The cast and the identify call are inside the try, so an exception from either
                // is printed and swallowed, and onError always returns normally.
                try {
                    CeekrGlobals.getInstance().getIdentifying().identify((MainActivity) aActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).sendJsonRequest(0, ApiEndpoints.notificationsUrl, 1000, getCustomHeaders(), null, null);
    }

    // Fills in the user name and e-mail of a stored token that lacks them
    private void updateStoredToken(NotificationCount count) {
        // An absent key reads as the empty default, so the check below skips the whole update.
        String storedToken = CeekrGlobals.getInstance().getSharedSettings().getString("Moo.App.Token", "");
        if(!storedToken.isEmpty()){
            // The test is a plain text search of the stored JSON. For example, a stored
            // {"user_id":"7"} contains neither field name, so both fields are filled in from the
            // count response. A token that already has both names is left untouched.
            if(!storedToken.contains("user_name") || !storedToken.contains("user_email")) {
                Token token = new Gson().fromJson(storedToken, Token.class);
                token.setUserName(count.getUserName());
                token.setUserEmail(count.getUserEmail());
                SharedPreferences.Editor editor = CeekrGlobals.getInstance().getSharedSettings().edit();
                // apply() persists the change asynchronously. setToken on the next line also hands
                // the updated token to CeekrGlobals.
                editor.putString("Moo.App.Token", CeekrGlobals.getInstance().getGson().toJson(token)).apply();
                CeekrGlobals.getInstance().setToken(token);
                Logger.logError("Token Updated :", token.toString());
            }
        }

    }

}
