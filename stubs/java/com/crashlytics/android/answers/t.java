// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the session analytics files sender that class g wraps.
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

interface t {
    /**
     * Sends the files; true when they went through.
     */
    boolean a(List<File> files);
}
