// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the backoff interface: the wait before the given retry.
package io.fabric.sdk.android.services.concurrency.internal;

public interface Backoff {
    long getDelayMillis(int retries);
}
