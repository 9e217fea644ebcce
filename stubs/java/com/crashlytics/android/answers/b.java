// Stand-in for a Crashlytics Answers class (com.crashlytics.android.answers, obfuscated name) that
// the bundled decompiled Answers files use but do not include; no registry serves Answers here.
// This one stands for the event attribute validator used by class a.
package com.crashlytics.android.answers;

import java.util.Map;

class b {
    private final int maxAttributes;
    private final int maxStringLength;

    b(int maxAttributes, int maxStringLength) {
        this.maxAttributes = maxAttributes;
        this.maxStringLength = maxStringLength;
    }

    /**
     * True when the value must not be stored (it is null).
     */
    boolean a(Object value, String paramName) {
        return value == null;
    }

    /**
     * Cuts the string to the longest allowed length.
     */
    String a(String value) {
        return value.length() > maxStringLength ? value.substring(0, maxStringLength) : value;
    }

    /**
     * True when the attributes are full and the key is not one of them yet.
     */
    boolean a(Map<String, Object> attributes, String key) {
        return attributes.size() >= maxAttributes && !attributes.containsKey(key);
    }
}
