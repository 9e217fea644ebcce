// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

/**
 * Holds the session state and the one account that sign-in accepts.
 */
public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private volatile User account;

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    /**
     * Sets the account that the next sign-in completes with (for tests and the start script);
     * null makes sign-in fail.
     */
    public void setAccount(User account) {
        this.account = account;
    }

    public User getAccount() {
        return account;
    }
}
