/*
 * Sets the screen name on the shared Google Analytics tracker, then sends a screen-view hit; the
 * name stays set on the tracker for later hits.
 */
package com.lorvatec.ceekr.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

    public static void trackScreen(String screenName) {
        Tracker mTracker = CeekrGlobals.getInstance().getGoogleAnalyticsTracker();
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
