/*
 * Turns activity lifecycle callbacks into session events. Start, resume, pause and stop each
 * record the matching event type through u. Pause also calls the detector's a(), which schedules a
 * delayed background check, and resume calls its b(), which cancels that check. Create and
 * save-state callbacks do nothing.
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.os.Bundle;

class e_2 extends io.fabric.sdk.android.a.b {
    private final u a;
    private final i b;

    public e_2(u analyticsManager, i backgroundDetector) {
        this.a = analyticsManager;
        this.b = backgroundDetector;
    }

    @Override
    public void a(Activity activity) {
    }

    @Override
    public void a(Activity activity, Bundle bundle) {
    }

    @Override
    public void b(Activity activity) {
        this.a.a(activity, SessionEvent.Type.PAUSE);
        this.b.a();
    }

    @Override
    public void b(Activity activity, Bundle bundle) {
    }

    @Override
    public void c(Activity activity) {
        this.a.a(activity, SessionEvent.Type.RESUME);
        this.b.b();
    }

    @Override
    public void d(Activity activity) {
        this.a.a(activity, SessionEvent.Type.START);
    }

    @Override
    public void e(Activity activity) {
        this.a.a(activity, SessionEvent.Type.STOP);
    }
}
