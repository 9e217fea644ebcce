// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the exponential backoff: base * power^retries milliseconds.
package io.fabric.sdk.android.services.concurrency.internal;

public class c_2 implements Backoff {
    private final long baseTimeMillis;
    private final int power;

    public c_2(long baseTimeMillis, int power) {
        this.baseTimeMillis = baseTimeMillis;
        this.power = power;
    }

    @Override
    public long getDelayMillis(int retries) {
        return (long) (baseTimeMillis * Math.pow(power, retries));
    }
}
