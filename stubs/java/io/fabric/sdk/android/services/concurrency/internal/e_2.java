// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the retry state: how many retries were made and the wait before the next.
package io.fabric.sdk.android.services.concurrency.internal;

public class e_2 {
    private final int retryCount;
    private final Backoff backoff;
    private final b retryPolicy;

    public e_2(Backoff backoff, b retryPolicy) {
        this(0, backoff, retryPolicy);
    }

    private e_2(int retryCount, Backoff backoff, b retryPolicy) {
        this.retryCount = retryCount;
        this.backoff = backoff;
        this.retryPolicy = retryPolicy;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return backoff.getDelayMillis(retryCount);
    }

    /**
     * One more retry; once the policy allows no more, the wait stops growing.
     */
    public e_2 nextRetryState() {
        return retryPolicy.shouldRetry(retryCount) ? new e_2(retryCount + 1, backoff, retryPolicy) : this;
    }

    public e_2 initialRetryState() {
        return new e_2(0, backoff, retryPolicy);
    }
}
