/*
 * Sends batches of event files only when the send controller s allows it. The controller is asked
 * with the current nanoTime, the files manager t attempts the send, and the controller is told
 * whether it succeeded. The static a wires a jittered backoff and a retry strategy into a new
 * controller.
 */
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

class g implements io.fabric.sdk.android.services.events.d_2 {
    private final t a;
    private final s b;

    g(t filesManager, s sendController) {
        this.a = filesManager;
        this.b = sendController;
    }

    public static g a(t filesManager) {
        long timeout = 1000L;
        int maxRetries = 8;
        // Backoff is built from 1000 and 8 retries, jittered by 0.1 in r, and paired with a retry
        // strategy built from 5.
        io.fabric.sdk.android.services.concurrency.internal.c_2 backoffConfig = new io.fabric.sdk.android.services.concurrency.internal.c_2(timeout, maxRetries);
        r jitterBackoff = new r(backoffConfig, 0.1D);
        io.fabric.sdk.android.services.concurrency.internal.b retryStrategy = new io.fabric.sdk.android.services.concurrency.internal.b(5);
        io.fabric.sdk.android.services.concurrency.internal.e_2 retryManager = new io.fabric.sdk.android.services.concurrency.internal.e_2(jitterBackoff, retryStrategy);
        s sendController = new s(retryManager);
        return new g(filesManager, sendController);
    }

    @Override
    public boolean a(List<File> batch) {
        long now = System.nanoTime();
        if(this.b.a(now)) {
            boolean wasWriteSuccessful = this.a.a(batch);
            if(wasWriteSuccessful) {
                this.b.a();
                return true;
            }

            // A failure is reported with the same timestamp that was checked; false is returned
            // both when the attempt is refused and when the send fails.
            this.b.b(now);
        }

        return false;
    }
}
