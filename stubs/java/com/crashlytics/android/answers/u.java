// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the session analytics manager that class e_2 reports lifecycle events to;
// it hands each event to its strategy.
package com.crashlytics.android.answers;

import android.app.Activity;

class u {
    private final v strategy;

    u(v strategy) {
        this.strategy = strategy;
    }

    public void a(Activity activity, SessionEvent.Type type) {
        strategy.a(new SessionEvent.b(type, activity.getClass().getName()));
    }
}
