// Stand-in for an obfuscated Fabric SDK class used by the bundled Crashlytics Answers files
// (com/crashlytics/android/answers); no registry serves the Fabric SDK here.
// This one stands for the file store: a() gives the kit's folder under the app's files folder.
package io.fabric.sdk.android.services.persistence;

import android.content.Context;

import java.io.File;

public class a {
    private final Context context;
    private final String folderName;

    public a(Context context, String folderName) {
        this.context = context;
        this.folderName = folderName;
    }

    public File a() {
        File folder = new File(context.getFilesDir(), folderName);
        folder.mkdirs();
        return folder;
    }
}
