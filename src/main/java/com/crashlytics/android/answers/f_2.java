/*
 * Keeps one boolean, analytics_launched, in a preferences store named settings. b() writes true,
 * and a() reads the flag, giving false if it was never written.
 */
package com.crashlytics.android.answers;

import android.annotation.SuppressLint;
import android.content.Context;

class f_2 {
    private final io.fabric.sdk.android.services.persistence.c_2 a;

    f_2(io.fabric.sdk.android.services.persistence.c_2 store) {
        this.a = store;
    }

    /**
     * Each call creates a new store bound to the settings name for the given context.
     */
    public static f_2 a(Context context) {
        io.fabric.sdk.android.services.persistence.d_2 store = new io.fabric.sdk.android.services.persistence.d_2(context, "settings");
        return new f_2(store);
    }

    @SuppressLint({"CommitPrefEdits"})
    public void b() {
        this.a.a(this.a.a().putBoolean("analytics_launched", true));
    }

    @SuppressLint({"CommitPrefEdits"})
    public boolean a() {
        return this.a.get().getBoolean("analytics_launched", false);
    }
}
