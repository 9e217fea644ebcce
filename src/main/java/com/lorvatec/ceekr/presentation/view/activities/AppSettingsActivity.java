/*
 * Fetches the settings list once in onCreate, splits the reply into notification rows and rows of
 * type "lang", and hands the two categories to AppSettingsAdapter along with this activity's
 * ApiManager and progress bar. The adapter sends its own requests through that same manager, so
 * their replies also arrive in this activity's onSuccess and onError. onSuccess acts only on the
 * first load, while a failed toggle save makes onError flip the toggle back in the category row at
 * adapter.categoryPosition. The progress bar is shared, so every reply, from either side, hides
 * it.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.NotificationSettingsParent;
import com.lorvatec.ceekr.presentation.view.items.appSettings.AppSettingsAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.ArrayList;

/**
 * The user's settings from the server in two categories: the notification toggles, each change
 * saved on the server through NotificationSettingsAdapter, and the languages (rows of type "lang"),
 * whose change restarts the app in the chosen language.
 */
public class AppSettingsActivity extends SessionAwareActivity implements RequestCallback {

    /**
     * Code of the one-time load in onCreate; for a reply with any other code, onSuccess only hides
     * the progress bar.
     */
    private static final int REQUEST_SETTINGS = 58;
    /** The code NotificationSettingsAdapter saves a toggle with. */
    private static final int REQUEST_UPDATE_SETTING = 59;

    /**
     * Public and null until the first load succeeds; onError reads its categoryPosition to find
     * the row whose toggle failed.
     */
    public AppSettingsAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ApiManager apiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(getString(R.string.title_app_settings));
        recyclerView = (RecyclerView) findViewById(R.id.rv_app_settings);
        progressBar = (ProgressBar) findViewById(R.id.progress_app_settings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // One manager for the whole screen: the same instance goes to AppSettingsAdapter, so its
        // save requests report back to this activity as well.
        apiManager = new ApiManager(this, this);
        progressBar.setVisibility(View.VISIBLE);
        apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.notificationSettingsUrl, REQUEST_SETTINGS,
                getCustomHeaders(), null, progressBar);
    }

    /**
     * The language code the app runs in; the "lang" row whose title equals it is the checked one.
     */
    public String getCurrentLanguage() {
        return getLanguage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // Hidden before the code check, since save replies from the adapter reach this method too.
        progressBar.setVisibility(View.GONE);
        if (requestCode == REQUEST_SETTINGS) {
            // One list comes back; its "lang" rows make the second category.
            NotificationSettingsParent notifications = CeekrGlobals.getInstance().getGson()
                    .fromJson(response, NotificationSettingsParent.class);
            NotificationSettingsParent languages = new NotificationSettingsParent();
            ArrayList<NotificationSettingsParent.NotificationSetting> notificationRows = new ArrayList<>();
            ArrayList<NotificationSettingsParent.NotificationSetting> languageRows = new ArrayList<>();
            // Rows keep their server order within each group; for example, types notification,
            // lang, notification, lang give two notification rows and two language rows.
            // getNotificationType is compared with equals, so each row needs a type.
            for (NotificationSettingsParent.NotificationSetting setting : notifications.getNotificationSettings()) {
                if (setting.getNotificationType().equals("lang")) {
                    languageRows.add(setting);
                } else {
                    notificationRows.add(setting);
                }
            }
            // The parsed object is reused as the first category, with its list replaced by the
            // non-language rows only.
            notifications.setSettingsTitle(getString(R.string.text_setting_notification));
            notifications.setNotificationSettings(notificationRows);
            languages.setSettingsTitle(getString(R.string.text_setting_language));
            languages.setNotificationSettings(languageRows);

            // Notifications sit at position 0 and languages at position 1; categoryPosition is one
            // of these positions.
            ArrayList<NotificationSettingsParent> categories = new ArrayList<>();
            categories.add(notifications);
            categories.add(languages);
            // A new adapter is built on every successful load rather than an old one being
            // updated.
            adapter = new AppSettingsAdapter(this, categories, apiManager, progressBar);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        progressBar.setVisibility(View.GONE);
        if (requestCode == REQUEST_UPDATE_SETTING) {
            // The server kept the old value, so the toggle that sent it flips back.
            AppSettingsAdapter.ParentViewHolder holder = (AppSettingsAdapter.ParentViewHolder)
                    recyclerView.findViewHolderForLayoutPosition(adapter.categoryPosition);
            if (holder != null) {
                holder.revertCheckedItem();
            }
        }
    }
}
