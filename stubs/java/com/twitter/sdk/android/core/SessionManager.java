// Stand-in for the Twitter Kit SDK, which no registry serves here: a plain local sign-in that
// keeps its own session state and signs in only the account set with TwitterCore.setAccount.
package com.twitter.sdk.android.core;

/**
 * Holds the signed-in session in memory.
 */
public class SessionManager<T> {
    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
