/*
 * Holds process-wide state behind a lazily created singleton: the parsed AppConfig, shared
 * preferences, the Volley queue with a bitmap cache, Gson, the session token, the signed-in user
 * and a set of session flags. init must run once before the other calls, because config, context
 * and preferences stay null until then. The token is restored from preferences at init and
 * loggedIn is derived from it. setToken and the flag setters change only memory. Requests that met
 * an expired token are parked and later taken in one batch under the instance lock.
 */
package com.lorvatec.ceekr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.domain.pojo.TokenDeserializer;
import com.lorvatec.ceekr.presentation.model.NotificationModel;
import com.lorvatec.ceekr.presentation.presenter.GoogleSignInPresenter;
import com.lorvatec.ceekr.presentation.presenter.TwitterSignInPresenter;

import java.util.ArrayList;

/**
 * App-wide state: config, settings, the Volley queue, Gson, the session token and its flags.
 */
public class CeekrGlobals {
    /**
     * Created on the first getInstance call; its fields stay null until init runs.
     */
    private static CeekrGlobals instance;
    /**
     * Static, so it can be reached without the instance; it is set in init.
     */
    public static IdentifyingUser identifying;

    private Context context;
    private AppConfig config;
    private SharedPreferences sharedSettings;
    private RequestQueue requestQueue;
    private ImageLoader mImageLoader;
    private Gson gson;
    private Tracker tracker;
    private Token token;
    private Me me;
    private NotificationModel notification;
    private GoogleSignInPresenter googleApiHelper;
    private TwitterSignInPresenter twitterApiHelper;
    /**
     * Touched only inside the synchronized add and take methods.
     */
    private final ArrayList<StringRequest> expiredTokenRequests = new ArrayList<>();
    private boolean loggedIn, waitingRefeshToken, firstApiCallbackSuccess, imageUploading;
    /**
     * verifiedUser starts true; every other flag starts false.
     */
    private boolean verifiedUser = true, verifyingEmail, confirmVerification;

    public static synchronized CeekrGlobals getInstance() {
        if (instance == null) {
            instance = new CeekrGlobals();
        }
        return instance;
    }

    /**
     * Order matters: config loads first because ApiEndpoints, the tracker, getLanguage and
     * getAppVersion read it, and the preferences are opened before the stored token is read from
     * them.
     */
    public void init(CeekrApplication application) {
        context = application.getApplicationContext();
        try {
            config = new AppConfig(context);
        } catch (Exception ex) {
            throw new IllegalStateException("assets/config.json cannot be read", ex);
        }
        new ApiEndpoints(config.baseUrl, config.apiVersion);
        sharedSettings = context.getSharedPreferences("MooApplication", Context.MODE_PRIVATE);
        gson = new GsonBuilder().registerTypeAdapter(Token.class, new TokenDeserializer()).create();
        requestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With LruCache's default sizing each entry counts as 1, so the cache holds the 20
            // most recently used bitmaps by URL, not a byte budget.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        // The empty default means no saved token and leads to a null token.
        String storedToken = sharedSettings.getString("Moo.App.Token", "");
        token = storedToken.isEmpty() ? null : new Gson().fromJson(storedToken, Token.class);
        // Logged in only with a token whose access token is non-null and non-empty; a stored token
        // with access_token "" gives false.
        loggedIn = token != null && token.getAccess_token() != null && !token.getAccess_token().isEmpty();
        identifying = new IdentifyingUser(context);
    }

    public AppConfig getConfig() {
        return config;
    }

    public SharedPreferences getSharedSettings() {
        return sharedSettings;
    }

    public Gson getGson() {
        return gson;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    /**
     * Made on first use with the config's tracking id; synchronized so concurrent callers share
     * one tracker.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(config.gaTrackingId);
        }
        return tracker;
    }

    public Token getToken() {
        return token;
    }

    /**
     * Memory only: nothing here writes the token back to preferences or recomputes loggedIn.
     */
    public void setToken(Token token) {
        this.token = token;
    }

    public IdentifyingUser getIdentifying() {
        return identifying;
    }

    public Me getMe() {
        return me;
    }

    public void setMe(Me me) {
        this.me = me;
    }

    public NotificationModel getNotification() {
        return notification;
    }

    public void setNotification(NotificationModel notification) {
        this.notification = notification;
    }

    public GoogleSignInPresenter getGoogleApiHelper() {
        return googleApiHelper;
    }

    public void setGoogleApiHelper(GoogleSignInPresenter googleApiHelper) {
        this.googleApiHelper = googleApiHelper;
    }

    public TwitterSignInPresenter getTwitterApiHelper() {
        return twitterApiHelper;
    }

    public void setTwitterApiHelper(TwitterSignInPresenter twitterApiHelper) {
        this.twitterApiHelper = twitterApiHelper;
    }

    /** The language code sent with requests; the one chosen in the app settings, else the config's. */
    public String getLanguage() {
        // A value saved by setLanguage wins; before one is saved, the config's defaultLocation is
        // returned.
        return sharedSettings.getString("key_language", config.defaultLocation);
    }

    public void setLanguage(String language) {
        // commit writes synchronously, so the new value is stored when this returns.
        sharedSettings.edit().putString("key_language", language).commit();
    }

    public String getAppVersion() {
        try {
            // The installed package's versionName; the config's appVersion is used only if the
            // package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return config.appVersion;
        }
    }

    /** The search result type as the web site's path and the icon names write it: "path leaders" gives "path_leaders". */
    public String getChangedSearchType(String type) {
        // Order matters: " & " is replaced first, so "a & b" becomes "a_b"; replacing spaces first
        // would give "a_&_b".
        return type.replace(" & ", "_").replace(' ', '_');
    }

    /** Keeps a request that met an expired token, to be sent again once the token is refreshed. */
    public synchronized void addExpiredTokenRequest(StringRequest request) {
        expiredTokenRequests.add(request);
    }

    /** Hands back the kept requests and forgets them. */
    public synchronized ArrayList<StringRequest> takeExpiredTokenRequests() {
        // Copied, then cleared under the same lock, so a request added while a batch is being
        // retried lands in the next batch.
        ArrayList<StringRequest> requests = new ArrayList<>(expiredTokenRequests);
        expiredTokenRequests.clear();
        return requests;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Set directly and not tied to the token.
     */
    public void setIsLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isWaitingRefeshToken() {
        return waitingRefeshToken;
    }

    public void setWaitingRefeshToken(boolean waitingRefeshToken) {
        this.waitingRefeshToken = waitingRefeshToken;
    }

    public boolean isFirstApiCallbackSuccess() {
        return firstApiCallbackSuccess;
    }

    public void setFirstapiCallbackSuccess(boolean firstApiCallbackSuccess) {
        this.firstApiCallbackSuccess = firstApiCallbackSuccess;
    }

    public boolean isImageUploading() {
        return imageUploading;
    }

    public void setImageUploading(boolean imageUploading) {
        this.imageUploading = imageUploading;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public void setUserVerified(boolean verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    public boolean isVerifyingEmail() {
        return verifyingEmail;
    }

    public void setVerifyingEmail(boolean verifyingEmail) {
        this.verifyingEmail = verifyingEmail;
    }

    public boolean shouldConfirmVerification() {
        return confirmVerification;
    }

    public void setConfirmVerification(boolean confirmVerification) {
        this.confirmVerification = confirmVerification;
    }
}
