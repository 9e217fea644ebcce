// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the retry manager used by class g: after a failed send, a() refuses until
// the retry state's wait has passed.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.concurrency.internal.e_2;

import java.util.concurrent.TimeUnit;

class s {
    private e_2 retryState;
    private boolean waiting;
    private long retryAfterNanos;

    s(e_2 retryState) {
        this.retryState = retryState;
    }

    /**
     * True when a send may be tried at this System.nanoTime value.
     */
    boolean a(long nowNanos) {
        return !waiting || nowNanos - retryAfterNanos >= 0;
    }

    /**
     * Records a failed send at this System.nanoTime value.
     */
    void b(long nowNanos) {
        waiting = true;
        retryAfterNanos = nowNanos + TimeUnit.MILLISECONDS.toNanos(retryState.getRetryDelay());
        retryState = retryState.nextRetryState();
    }

    /**
     * Forgets earlier failures after a successful send.
     */
    void a() {
        waiting = false;
        retryState = retryState.initialRetryState();
    }
}
