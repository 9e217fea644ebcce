// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the preference store: get() reads, a() starts an edit, a(Editor) saves it.
package io.fabric.sdk.android.services.persistence;

import android.content.SharedPreferences;

public interface c_2 {
    SharedPreferences get();

    SharedPreferences.Editor a();

    boolean a(SharedPreferences.Editor editor);
}
