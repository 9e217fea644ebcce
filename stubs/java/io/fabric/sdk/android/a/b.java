// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the activity lifecycle callbacks base class: a = created/destroyed,
// b = paused/save-instance-state, c = resumed, d = started, e = stopped. All do nothing here.
package io.fabric.sdk.android.a;

import android.app.Activity;
import android.os.Bundle;

public abstract class b {
    public void a(Activity activity, Bundle savedInstanceState) {
    }

    public void d(Activity activity) {
    }

    public void c(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void e(Activity activity) {
    }

    public void b(Activity activity, Bundle outState) {
    }

    public void a(Activity activity) {
    }
}
