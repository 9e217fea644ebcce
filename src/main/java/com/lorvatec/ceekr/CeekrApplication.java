/*
 * Sets up process-wide services when the app starts and then follows activity lifecycle events.
 * onCreate initialises the shared CeekrGlobals singleton first. It then configures the Twitter SDK
 * from string resources, starts Crashlytics and New Relic (with a token read from the singleton's
 * config), and only after that registers this object as its own lifecycle listener. From then on,
 * currentActivity tracks the most recent activity. Each activity created while logged in calls
 * initLoginHelper, which builds a sign-in presenter for the stored login type unless the singleton
 * already holds one.
 */
package com.lorvatec.ceekr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.lorvatec.ceekr.presentation.presenter.GoogleSignInPresenter;
import com.lorvatec.ceekr.presentation.presenter.TwitterSignInPresenter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

public class CeekrApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public Activity currentActivity;

    // Recreates the sign-in helper that matches the stored login type, if it is missing.
    public void initLoginHelper(Activity activity) {
        // A missing key yields null, which is replaced by the empty string because a switch on a
        // null String throws NullPointerException; the empty string then falls to the default
        // branch and nothing is created.
        String loginType = CeekrGlobals.getInstance().getSharedSettings().getString("key_login_type", null);
        if (loginType == null) {
            loginType = "";
        }
        switch (loginType) {
            case "signed_in_with_twitter":
                // The presenter is built only when the singleton has none, so later activities
                // reuse the presenter constructed with the first activity that reached this
                // branch.
                if (CeekrGlobals.getInstance().getTwitterApiHelper() == null) {
                    TwitterSignInPresenter twitterApiHelper = new TwitterSignInPresenter(activity);
                    CeekrGlobals.getInstance().setTwitterApiHelper(twitterApiHelper);
                }
                return;
            case "signed_in_with_google":
                if (CeekrGlobals.getInstance().getGoogleApiHelper() == null) {
                    CeekrGlobals.getInstance().setGoogleApiHelper(new GoogleSignInPresenter(activity));
                }
                return;
            default:
                return;
        }
    }

    /**
     * Installs multidex support as soon as the base context is attached, which is before onCreate
     * runs.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(context);
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
        // This field keeps the last activity to reach created, started or resumed, and is cleared
        // when that activity is destroyed.
        this.currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
    }

    /**
     * The identity check keeps a newer activity in place: if activity A starts B and A is
     * destroyed afterwards, currentActivity stays B.
     */
    public void onActivityDestroyed(Activity activity) {
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.currentActivity = activity;
        // Recreating the helper is attempted only while the singleton reports a logged-in state.
        if (CeekrGlobals.getInstance().isLoggedIn()) {
            initLoginHelper(activity);
        }
    }

    public void onCreate() {
        super.onCreate();
        // Runs before everything else here because getConfig below and every lifecycle callback
        // read from this singleton.
        CeekrGlobals.getInstance().init(this);
        // Records the start time as epoch milliseconds.
        Logger.logError("Loading app started", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        TwitterConfig.Builder twitterConfig = new TwitterConfig.Builder(this);
        twitterConfig.logger(new DefaultLogger(3));
        twitterConfig.twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.com_twitter_sdk_android_CONSUMER_KEY), getResources().getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET)));
        twitterConfig.debug(true);
        Twitter.initialize(twitterConfig.build());

        Logger.logError("Crashytics Initalised : ", "true");
        Fabric.with(this, new Crashlytics());
        NewRelic.withApplicationToken(CeekrGlobals.getInstance().getConfig().newRelicToken).start(this);
        // Registered last, so lifecycle callbacks, which read the singleton and its shared
        // settings, arrive only after all the setup above.
        registerActivityLifecycleCallbacks(this);
    }

    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(this);
    }
}
