package com.lorvatec.ceekr.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Session and set-up calls for the profile tests: signs a seed user in as the app's session, and
 * sends plain API calls to put the stub backend in the state a test starts from.
 */
final class ProfileTestSupport {

    private ProfileTestSupport() {
    }

    /** Signs in through auth/token and makes the answer the app's session token. */
    static Token login(String email, String password) {
        Token token = token(email, password);
        CeekrGlobals.getInstance().setToken(token);
        CeekrGlobals.getInstance().setIsLoggedIn(true);
        return token;
    }

    /** A session of a seed user, for set-up calls only. */
    static Token token(String email, String password) {
        String json = call("POST", ApiEndpoints.authTokenUrl, null,
                "{\"grant_type\":\"password\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        return CeekrGlobals.getInstance().getGson().fromJson(json, Token.class);
    }

    /** Whether a TextView under root shows exactly text. */
    static boolean showsText(View root, String text) {
        return findText(root, text) != null;
    }

    /** The shown TextView under root with exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An API call (path relative to the API root) with the session of token; the answer's body. */
    static String api(String method, String path, Token token, String jsonBody) {
        return call(method, ApiEndpoints.authTokenUrl.replace("auth/token", path), token.getAccess_token(), jsonBody);
    }

    static String call(String method, String url, String accessToken, String jsonBody) {
        try {
            HttpURLConnection c = AppTestBase.send(method, url, accessToken, jsonBody);
            if (c.getResponseCode() >= 300) {
                throw new AssertionError(method + " " + url + " -> " + c.getResponseCode());
            }
            return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }
}
