/*
 * Parses config.json from the app assets into public fields when constructed. Required keys are
 * read with getString, getJSONObject or getJSONArray, which throw JSONException when a key is
 * missing. webBaseUrl and portalDomain are optional and fall back to baseUrl. After parsing, alias
 * fields are pointed at the same values so code using either name reads one configuration.
 */
package com.lorvatec.ceekr.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's configuration, read once from the asset config.json. The system properties
 * ceekr.base_url and ceekr.vimeo_config_url, when set, replace the configured server address and
 * video player config address.
 */
public class AppConfig {
    public String baseUrl, webBaseUrl, portalDomain, apiVersion, appVersion, newRelicToken, gaTrackingId, defaultLocation, secretKey, vimeoConfigUrl;
    public JSONObject links, homeUrls, labels, fabUrls, fabPaths, fabLabels, urlPaths, actionUrlPaths, strings;
    public JSONArray menuItems, filterItems, filters;

    // Other names the code reads the same values under.
    public String BASE_URL, e, hashSalt, salt, signingKey, tokenSalt;
    public JSONObject urls, q, BASE_JSON, endpoints, settings;

    public AppConfig(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open("config.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the stream in 4096-byte chunks; read returns -1 at the end, which stops the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        // The config key is read before getProperty runs, so baseUrl must be in the file even when
        // the property overrides it.
        baseUrl = System.getProperty("ceekr.base_url", json.getString("baseUrl"));
        // Falls back to baseUrl as set just above, so an override also moves this default: with
        // the property set to A and no webBaseUrl key, webBaseUrl becomes A.
        webBaseUrl = json.optString("webBaseUrl", baseUrl);
        portalDomain = json.optString("portalDomain", baseUrl);
        apiVersion = json.getString("apiVersion");
        appVersion = json.getString("appVersion");
        newRelicToken = json.getString("newRelicToken");
        gaTrackingId = json.getString("gaTrackingId");
        defaultLocation = json.getString("defaultLocation");
        secretKey = json.getString("secretKey");
        vimeoConfigUrl = System.getProperty("ceekr.vimeo_config_url", json.getString("vimeoConfigUrl"));
        links = json.getJSONObject("links");
        homeUrls = json.getJSONObject("homeUrls");
        labels = json.getJSONObject("labels");
        fabUrls = json.getJSONObject("fabUrls");
        fabPaths = json.getJSONObject("fabPaths");
        fabLabels = json.getJSONObject("fabLabels");
        urlPaths = json.getJSONObject("urlPaths");
        actionUrlPaths = json.getJSONObject("actionUrlPaths");
        strings = json.getJSONObject("strings");
        menuItems = json.getJSONArray("menuItems");
        filterItems = json.getJSONArray("filterItems");
        filters = json.getJSONArray("filters");

        // The JSONObject aliases refer to the same objects as links and urlPaths, so changes made
        // through one name show through the others. Reassigning one name does not update the
        // others.
        BASE_URL = e = baseUrl;
        hashSalt = salt = signingKey = tokenSalt = secretKey;
        urls = q = BASE_JSON = links;
        endpoints = settings = urlPaths;
    }
}
