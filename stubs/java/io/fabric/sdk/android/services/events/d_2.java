// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the files sender interface.
package io.fabric.sdk.android.services.events;

import java.io.File;
import java.util.List;

public interface d_2 {
    /**
     * Sends the files; true when they went through.
     */
    boolean a(List<File> files);
}
