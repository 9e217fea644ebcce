// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core;

/**
 * Holds the log level given to TwitterConfig (an android.util.Log level such as Log.DEBUG).
 */
public class DefaultLogger {
    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
