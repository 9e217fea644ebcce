package com.lorvatec.ceekr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for Google's analytics service, which this machine lacks (the served analytics
 * runtime needs a newer Play services than the app's sign-in SDK): events are kept in memory.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FirebaseAnalytics getInstance(Context context) {
        return ReflectionHelpers.callConstructor(FirebaseAnalytics.class,
                ReflectionHelpers.ClassParameter.from(com.google.android.gms.internal.measurement.zzz.class, null));
    }

    @Implementation
    protected void __constructor__(com.google.android.gms.internal.measurement.zzz service) {
    }

    @Implementation
    protected void logEvent(String name, Bundle params) {
        events.add(name);
    }

    @Implementation
    protected void setUserId(String id) {
    }

    @Implementation
    protected void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
