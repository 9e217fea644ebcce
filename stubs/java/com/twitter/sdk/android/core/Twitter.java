// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    /**
     * Keeps the app's configuration. Nothing here talks to a server, so the keys are only held.
     */
    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
