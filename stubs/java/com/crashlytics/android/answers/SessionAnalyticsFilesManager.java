// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the files manager that class d_2 builds: it keeps the transform, the clock
// and the event storage it was made with.
package com.crashlytics.android.answers;

import android.content.Context;

import io.fabric.sdk.android.services.common.r;
import io.fabric.sdk.android.services.events.e_2;

class SessionAnalyticsFilesManager {
    private final Context context;
    private final SessionEventTransform transform;
    private final r timeProvider;
    private final e_2 eventStorage;

    SessionAnalyticsFilesManager(Context context, SessionEventTransform transform, r timeProvider, e_2 eventStorage) {
        this.context = context;
        this.transform = transform;
        this.timeProvider = timeProvider;
        this.eventStorage = eventStorage;
    }
}
