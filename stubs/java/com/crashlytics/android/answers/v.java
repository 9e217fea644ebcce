// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the session analytics manager strategy that class j implements.
package com.crashlytics.android.answers;

import java.io.IOException;

interface v {
    void cancelTimeBasedFileRollOver();

    boolean rollFileOver() throws IOException;

    void a(SessionEvent.b eventBuilder);

    void a(io.fabric.sdk.android.services.settings.b analyticsSettings, String instanceIdentifier);

    void deleteAllEvents();

    void sendEvents();
}
