/*
 * Collects attributes in a map and renders them as a JSON object string through toString. Every
 * put runs the key and the value through the held b's two-argument a, and stores the entry only
 * when those calls return false. Keys, and String values, are first passed through b's
 * one-argument a.
 */
package com.crashlytics.android.answers;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@Instrumented
class a {
    /**
     * ConcurrentHashMap throws NullPointerException on a null key or value, so whatever reaches
     * put must be non-null.
     */
    final Map<String, Object> b = new ConcurrentHashMap();
    final b a;

    public a(b validator) {
        this.a = validator;
    }

    void a(String key, String value) {
        if(!this.a.a(key, "key")) {
            if(!this.a.a(value, "value")) {
                this.a(this.a.a(key), (Object) this.a.a(value));
            }
        }
    }

    void a(String key, Number value) {
        if(!this.a.a(key, "key")) {
            if(!this.a.a(value, "value")) {
                this.a(this.a.a(key), (Object) value);
            }
        }
    }

    void a(String key, Object value) {
        if(!this.a.a(this.b, key)) {
            this.b.put(key, value);
        }
    }

    @Override
    public String toString() {
        return JSONObjectInstrumentation.toString(new JSONObject(this.b));
    }
}
