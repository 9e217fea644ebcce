// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the system clock time provider; the callers only create and pass it.
package io.fabric.sdk.android.services.common;

public class r {
}
