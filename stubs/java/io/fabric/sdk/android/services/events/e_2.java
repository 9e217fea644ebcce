// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the event file storage: a working file in a folder, and a folder beside it
// for files that are ready to send.
package io.fabric.sdk.android.services.events;

import android.content.Context;

import java.io.File;

public class e_2 {
    private final File workingFile;
    private final File targetDirectory;

    public e_2(Context context, File workingDirectory, String workingFileName, String targetDirectoryName) {
        this.workingFile = new File(workingDirectory, workingFileName);
        this.targetDirectory = new File(workingDirectory, targetDirectoryName);
        this.targetDirectory.mkdirs();
    }
}
