/*
 * Builds the session analytics files manager from a context and a persistence store. a() refuses
 * to run on the main thread. It then combines a new event transform, a time source, and event
 * storage in the directory returned by the store, using the file name session_analytics.tap and
 * the to-send name session_analytics_to_send.
 */
package com.crashlytics.android.answers;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

class d_2 {
    final Context a;
    final io.fabric.sdk.android.services.persistence.a b;

    public d_2(Context context, io.fabric.sdk.android.services.persistence.a fileStore) {
        this.a = context;
        this.b = fileStore;
    }

    public SessionAnalyticsFilesManager a() throws IOException {
        // Compares the current looper with the main looper to detect the UI thread; calling a()
        // from there throws IllegalStateException instead of touching files.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        } else {
            SessionEventTransform transform = new SessionEventTransform();
            io.fabric.sdk.android.services.common.r timeProvider = new io.fabric.sdk.android.services.common.r();
            File analyticsDirectory = this.b.a();
            io.fabric.sdk.android.services.events.e_2 eventsStorage = new io.fabric.sdk.android.services.events.e_2(
                    this.a, analyticsDirectory, "session_analytics.tap", "session_analytics_to_send");
            return new SessionAnalyticsFilesManager(this.a, transform, timeProvider, eventsStorage);
        }
    }
}
