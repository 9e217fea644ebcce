// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the session event: its Type and its builder b.
package com.crashlytics.android.answers;

final class SessionEvent {
    private SessionEvent() {
    }

    enum Type {
        START, RESUME, PAUSE, STOP
    }

    static class b {
        final Type type;
        final String activityName;

        b(Type type, String activityName) {
            this.type = type;
            this.activityName = activityName;
        }
    }
}
