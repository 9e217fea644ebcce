// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the analytics settings data; the callers only pass it along.
package io.fabric.sdk.android.services.settings;

public class b {
}
