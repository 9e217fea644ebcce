// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the event logger interface that class h implements.
package com.crashlytics.android.answers;

import android.os.Bundle;

interface m {
    void a(String name, Bundle params);

    void a(String origin, String name, Bundle params);
}
