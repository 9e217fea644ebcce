// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the retry policy: up to maxRetries retries.
package io.fabric.sdk.android.services.concurrency.internal;

public class b {
    private final int maxRetries;

    public b(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean shouldRetry(int retries) {
        return retries < maxRetries;
    }
}
