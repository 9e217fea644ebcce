// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
