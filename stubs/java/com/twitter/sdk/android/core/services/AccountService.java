// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /**
     * Answers with the account behind the session, which must still be the active one and belong
     * to the account set on TwitterCore. The email is included only when includeEmail is true.
     */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Boolean includeEmail) {
        return new Call<User>() {
            @Override
            public void enqueue(final Callback<User> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TwitterCore core = TwitterCore.getInstance();
                        User account = core.getAccount();
                        if (session == null || session != core.getSessionManager().getActiveSession()
                                || account == null || account.getId() != session.getUserId()) {
                            callback.failure(new TwitterException("Invalid or expired session"));
                            return;
                        }
                        String email = Boolean.TRUE.equals(includeEmail) ? account.email : null;
                        callback.success(new Result<>(new User(account.id, account.name, email, account.profileImageUrl)));
                    }
                });
            }
        };
    }

    /**
     * A request that answers once through the callback on the main thread.
     */
    public interface Call<T> {
        void enqueue(Callback<T> callback);
    }
}
