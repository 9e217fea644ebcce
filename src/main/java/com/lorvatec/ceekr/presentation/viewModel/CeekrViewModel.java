/*
 * Builds the HTTP headers sent with API requests, plus the stored token and language setting they
 * depend on. getCustomHeaders takes the access token from getToken and the language from
 * getLocation, each read from its own private SharedPreferences file. It stamps the current Unix
 * time in seconds and signs it by hashing the timestamp with the configured signing key through
 * sha256. Nothing is cached, so every call re-reads preferences and recomputes the signature.
 */
package com.lorvatec.ceekr.presentation.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.security.MessageDigest;
import java.util.HashMap;

@Instrumented
public class CeekrViewModel extends AndroidViewModel {

    private final Application application;

    public CeekrViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Returns null if the package lookup fails, and the appVersion header then holds null.
     */
    private String getAppVersion(final Context context) {
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final String version = pInfo.versionName;
            return version;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whole seconds, with milliseconds dropped by integer division: 12345678 ms becomes "12345".
     */
    private String currentTimestamp() {
        return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    public HashMap<String, String> getCustomHeaders() {
        String accessToken = getToken().getAccess_token();
        // An empty token counts as absent; with nothing stored, getToken's placeholder has an
        // empty access token, so the header ends up null.
        if (accessToken != null && accessToken.isEmpty()) {
            accessToken = null;
        }
        String location = getLocation();
        final HashMap<String, String> customHeaders = new HashMap<String, String>();
        customHeaders.put("moo-access-token", accessToken);
        customHeaders.put("Accept", "application/json");
        customHeaders.put("User-Agent", "mooAndroid/1.0");
        String t = currentTimestamp();
        // request signature: SHA-256 of the timestamp followed by the configured key
        String tx = t + CeekrGlobals.getInstance().getConfig().signingKey;
        String hx = sha256(tx);
        customHeaders.put("t", t);
        customHeaders.put("tx", hx);
        customHeaders.put("version", ApiEndpoints.apiVersion);
        customHeaders.put("appVersion", getAppVersion(application));
        customHeaders.put("api-language", location);

        // Only whether a token exists is logged, not the token itself.
        Logger.logError("t= " + t, " , tx=" + hx);
        Logger.logError("insys", "getCustomHeaders: access-token present:: " + (customHeaders.get("moo-access-token") != null));
        return customHeaders;
    }

    /**
     * Falls back to the configured default location when no choice has been saved.
     */
    public String getLocation() {
        final AppConfig config = CeekrGlobals.getInstance().getConfig();
        final SharedPreferences sharedPreferences =
                application.getApplicationContext().getSharedPreferences("MooApplicationGlobal",
                        Context.MODE_PRIVATE);
        String location =
                sharedPreferences.getString("MooLocation", config.defaultLocation);
        return location;
    }

    /**
     * Never returns a fresh null for a missing entry; an empty stored value yields a placeholder
     * Token with empty strings, "0" in the third field and both flags false.
     */
    public Token getToken() {
        final Gson gson = new Gson();

        final SharedPreferences sharedPreferences =
                application.getApplicationContext().getSharedPreferences("MooApplication",
                        Context.MODE_PRIVATE);
        String jsonToken = sharedPreferences.getString("Moo.App.Token", "");
        Token token = null;
        if (!jsonToken.isEmpty()) {
            token = GsonInstrumentation.fromJson(gson, jsonToken, Token.class);
        } else {
            token = new Token("", "", "0", "", "", "", "", "", "", false, false, "", "");
        }
        return token;
    }

    /**
     * Hashes the UTF-8 bytes. Each byte is masked to 0..255 and written as lowercase hex, with a
     * leading zero for single digits (0x0a gives "a", padded to "0a"), so the result is always 64
     * characters. Any checked failure is rethrown unchecked.
     */
    public String sha256(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
