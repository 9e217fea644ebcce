/*
 * Implements v with no behavior: each method returns at once and rollFileOver always reports
 * false, so events passed in are discarded.
 */
package com.crashlytics.android.answers;

import java.io.IOException;

class j implements v {
    public j() {
    }

    @Override
    public void cancelTimeBasedFileRollOver() {
    }

    @Override
    public boolean rollFileOver() throws IOException {
        return false;
    }

    @Override
    public void a(SessionEvent.b eventBuilder) {
    }

    @Override
    public void a(io.fabric.sdk.android.services.settings.b appData, String instanceIdentifier) {
    }

    @Override
    public void deleteAllEvents() {
    }

    @Override
    public void sendEvents() {
    }
}
