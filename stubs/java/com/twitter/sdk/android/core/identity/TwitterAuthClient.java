// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.util.UUID;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    /**
     * Signs in the account set on TwitterCore with a fresh token and makes it the active session;
     * without one it fails. The outcome arrives on the main thread.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User account = TwitterCore.getInstance().getAccount();
                if (account == null) {
                    callback.failure(new TwitterException("Authorization failed: no account to sign in"));
                    return;
                }
                TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                TwitterSession session = new TwitterSession(token, account.getId());
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    /**
     * authorize opens no screen, so there is no result to take here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
