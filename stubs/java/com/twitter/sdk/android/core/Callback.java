// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a sign-in or an account request on the main thread.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
