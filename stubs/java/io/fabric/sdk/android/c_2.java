// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for Fabric's logger access.
package io.fabric.sdk.android;

import android.util.Log;

public class c_2 {
    private static final Logger logger = new Logger();

    public static Logger f() {
        return logger;
    }

    public static class Logger {
        /**
         * Logs an error.
         */
        public void a(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
