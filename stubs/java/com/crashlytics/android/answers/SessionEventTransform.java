// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the transform that turns session events into stored bytes; class d_2 only
// creates it and hands it on.
package com.crashlytics.android.answers;

class SessionEventTransform {
}
