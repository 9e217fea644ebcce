/*
 * Lets the user send a message to a portal. The form is pre-filled with the name and e-mail from
 * the launching intent. On send, the message field is checked for emptiness, and a POST with the
 * portal id and message goes out through ApiManager as request code 62. A parsed reply shows the
 * server's message and closes the screen. A failure only hides the progress bar.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.databinding.ContactFormBinding;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalMessagingActivity extends SessionAwareActivity implements RequestCallback {
    /**
     * Set by DataBindingUtil in onCreate; it gives access to the toolbar, inputs, error label and
     * progress bar.
     */
    private ContactFormBinding binding;
    private PortalMessagingActivity activity;
    /**
     * Read from the intent extras in onCreate; they stay null when there are no extras.
     */
    private String userName, userEmail, portalId;
    /**
     * Text last checked by validateMessage; sendButtonClick passes it to buildRequestBody.
     */
    private String message;/*Variables*/
    private ActionBar actionBar;

    /**
     * Method to apply fonts foe title
     */
    private void applyToolbarFont(Toolbar toolbar) {
        TextView titleTextView;

        // Scans the toolbar's children for the TextView whose text equals the title, styles it at
        // 16sp and stops. If none matches, nothing changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                titleTextView = (TextView) toolbar.getChildAt(i);
                // The typeface is loaded from assets again for each TextView child checked.
                Typeface toolbarTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/opensans_semibold.ttf");
                if (titleTextView.getText().equals(toolbar.getTitle())) {
                    titleTextView.setTypeface(toolbarTypeface);
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    return;
                }
            }
        }
    }

    /**
     * Method to read user name, e-mail and portal id from the intent extras
     */
    private void checkForceUpdateOnResume() {
        // Only reads the extras; Bundle.getString leaves a field null when its key is missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("bundle_username");
            userEmail = bundle.getString("bundle_useremail");
            portalId = bundle.getString("bundle_portalId");
        }
    }

    /**
     * Method to setup message toolbar
     */
    private void setupToolbar() {
        // Must come before getSupportActionBar, which returns the bar set here.
        setSupportActionBar(binding.toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
        actionBar.setTitle(getString(R.string.message));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Method to populate form fields
     */
    private void populateFields() {
        binding.usernameInput.setText(userName);
        binding.emailInput.setText(userEmail);
    }

    /**
     * TextWatcher to add validation after user starts typing
     */
    private void addTextWatcher() {
        binding.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the error once the text is not empty. It never shows the error again; only
                // validateMessage does.
                if (!editable.toString().isEmpty()) {
                    binding.messageError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Method to validate Message field
     */
    private boolean validateMessage() {
        // Stores the text for the request body. Only an empty string fails, so a message of spaces
        // passes.
        message = binding.messageInput.getText().toString();
        if (message.isEmpty()) {
            binding.messageError.setText(activity.getResources().getString(R.string.message_is_req));
            binding.messageError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Method to handle back button click
     */
    public void backPressed(View view) {
        onBackPressed();
    }

    /* OVERRIDDEN METHODS */

    /**
     * Method to override backpress method
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Method to override oncreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_portal_messaging);
        activity = this;
        setupToolbar();
        // Runs after setupToolbar, since the title it matches is set there.
        applyToolbarFont(binding.toolbar);
        // Extras must be read before populateFields copies them into the form.
        checkForceUpdateOnResume();
        populateFields();
        addTextWatcher();
    }

    /**
     * Method to override options selected method
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to handle send button click
     */
    public void sendButtonClick(View view) {
        // The check runs before the network check, so an empty message shows its error even when
        // offline.
        if (validateMessage()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                ApiManager apiManager = new ApiManager(activity, this);
                binding.progressBar.setVisibility(View.VISIBLE);
                // The body has the form {"business_id": portalId, "message": text}.
                // buildRequestBody returns null if building it throws.
                apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.portalMessageSendUrl, 62, getCustomHeaders(), buildRequestBody(message), null);
            } else {
                ToastUtils.show(activity, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Method to handle request success from webservice call
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        try {
            // Any reply that parses as JSON closes the screen, whatever its content; a reply that
            // is not JSON keeps the form open.
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            ToastUtils.show(activity, message, Toast.LENGTH_SHORT);
            onBackPressed();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Method to handle request Failure from the webservice
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        // No message is shown on failure; the form stays filled so the user can send again.
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Method to construct a json object to send data
     */
    private JSONObject buildRequestBody(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("business_id", portalId);
            jsonObject.accumulate("message", message);
            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
