// Stand-in for the Crashlytics kit (com.crashlytics.android), which no registry serves here. It
// only lets the app hand it to Fabric.with; no crash reports are made.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
