// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the preference store kept in the app's SharedPreferences file of that name.
package io.fabric.sdk.android.services.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class d_2 implements c_2 {
    private final SharedPreferences preferences;

    public d_2(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public SharedPreferences.Editor a() {
        return preferences.edit();
    }

    @Override
    public boolean a(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
