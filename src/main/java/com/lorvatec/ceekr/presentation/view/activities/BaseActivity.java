/*
 * Reads the session token, language and app version from the CeekrGlobals singleton for its
 * subclasses, with several alias methods that each return the same value, and sets up the
 * toolbar's up button.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.util.CeekrGlobals;

/**
 * Base of every screen: the session token and the language and version values requests send.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The session token; with no session, a blank token whose fields are empty strings.
     */
    public Token getToken() {
        Token token = CeekrGlobals.getInstance().getToken();
        // A missing session yields this placeholder instead of null, so callers can read token
        // fields without a null check.
        return token != null ? token : new Token("", "", "0", "", "", "", "", "", "", false, false, "", "");
    }

    /**
     * This method and the four after it are aliases that return exactly getToken().
     */
    public Token getCurrentUser() {
        return getToken();
    }

    public Token getUserToken() {
        return getToken();
    }

    public Token getStoredToken() {
        return getToken();
    }

    public Token getAuthInfo() {
        return getToken();
    }

    public Token getUserSession() {
        return getToken();
    }

    public String getLanguage() {
        return CeekrGlobals.getInstance().getLanguage();
    }

    public String getApiLanguage() {
        return getLanguage();
    }

    public String getLanguageCode() {
        return getLanguage();
    }

    public String getAppVersion() {
        return CeekrGlobals.getInstance().getAppVersion();
    }

    /**
     * The cast assumes the application object is a CeekrApplication.
     */
    public void initLoginHelper(Activity activity) {
        ((CeekrApplication) getApplication()).initLoginHelper(activity);
    }

    /**
     * Call this after setSupportActionBar; a null action bar throws here.
     */
    public void setUpActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }
}
