package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;

import com.lorvatec.ceekr.data.service.AppLifeCycleService;
import com.lorvatec.ceekr.util.CeekrGlobals;

/**
 * The launcher: a first launch opens the tutorial, later ones the login screen, which moves on to
 * the main screen when a session exists. A deep link or push payload is handed on.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, AppLifeCycleService.class));
        boolean firstLaunch = CeekrGlobals.getInstance().getSharedSettings().getBoolean("first_launch_app", true);
        Intent intent = new Intent(this, firstLaunch ? PreSignInTutorialActivity.class : LoginActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtra("bundle_deep_link", extras.getString("bundle_deep_link"));
            intent.putExtra("bundle_push_notif_payload", extras.getString("bundle_push_notif_payload"));
        }
        if (getIntent().getData() != null) {
            intent.putExtra("bundle_deep_link", getIntent().getDataString());
        }
        startActivity(intent);
        finish();
    }
}
