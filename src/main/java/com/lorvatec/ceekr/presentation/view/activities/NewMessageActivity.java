/*
 * Screen for writing a message, with a subject and body, to one or more connections. If a user
 * arrives in the bundle_user_info extra, that user is the only recipient and is shown as plain
 * text; otherwise a token input lets the user choose recipients from a connections list loaded
 * from the server. Pressing send validates every field, then posts the JSON built from the
 * recipients, message and subject. ApiManager calls back to onSuccess or onError with request code
 * 48 for the connections load and 33 for the send.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.presentation.view.ConnectionsCompletionView;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.LoadingDialog;
import com.lorvatec.ceekr.presentation.view.items.postShare.ConnectionsFilterAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class NewMessageActivity extends SessionAwareActivity implements RequestCallback, View.OnClickListener {

    /**
     * user is the fixed recipient from the intent; when it is null, recipientInput and
     * recipientErrorMessage are set up and used instead.
     */
    private NewMessageActivity activity;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ConnectionsCompletionView recipientInput;
    private CustomFontEditText messageInput, subjectInput;
    private CustomFontTextView  recipientText, cancelButton, sendButton, recipientErrorMessage,
            messageError, subjectError;
    private ProgressBar progressBar;
    private LoadingDialog progressDialog;

    private ApiManager apiManager;
    private TextInputLayout recipientLayout;
    private String message, subject;
    /**
     * isValid is set to true at the start of each validateAndSend, and each validator can only set
     * it to false.
     */
    private boolean isValid;
    private Me user;
    private ConnectionsFilterAdapter connectionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        activity = this;
        apiManager = new ApiManager(this, this);
        // This only reads the recipient from the extras, and it must run before initViews, which
        // picks the layout depending on whether user is set.
        checkForceUpdateOnResume();
        initViews();
        setupActionBar();
        // This runs after setupActionBar because it finds the title view by comparing its text
        // with the title set there.
        applyToolbarFont(toolbar);
        setClickListeners();
    }

    private void applyToolbarFont(Toolbar toolbar) {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(activity.getAssets(), "fonts/opensans_semibold.ttf");
                // Only the first TextView whose text matches the toolbar title gets the semibold
                // font at 16sp; the loop stops at that match.
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(titleFont);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
                }
            }
        }
    }

    private void checkForceUpdateOnResume() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            user = data.getParcelable("bundle_user_info");
        }
    }

    private void loadConnections() {
        progressDialog.show();
        // Request code 48 sends the response to the connections branch of onSuccess, which closes
        // the dialog opened here.
        apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.friendsUrl, 48, (Map) activity.getCustomHeaders(), (JSONObject) null, (ProgressBar) null);
    }

    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            if (user != null) {
                // With a fixed recipient, friends holds just that user's id.
                json.accumulate("friends", user.getId());
            } else {
                // Comma-separated ids of the chosen recipients
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < recipientInput.getObjects().size(); i++) {
                    // Inside this loop the name user refers to the local MentionUser, not the
                    // recipient field.
                    MentionUser user = (MentionUser) recipientInput.getObjects().get(i);
                    // The last id gets no trailing comma; for example, recipients with ids 5, 9
                    // and 12 give "5,9,12".
                    if (i == recipientInput.getObjects().size() - 1) {
                        ids.append(user.getMentionId());
                    } else {
                        ids.append(user.getMentionId() + ",");
                    }
                }
                json.accumulate("friends", ids);
            }
            // message and subject are the values saved by validateMessage and validateSubject, so
            // this must run after validation.
            json.accumulate("message", message);
            json.accumulate("subject", subject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cancelButton = (CustomFontTextView) findViewById(R.id.tv_cancel);
        sendButton = (CustomFontTextView) findViewById(R.id.tv_send);
        messageInput = (CustomFontEditText) findViewById(R.id.input_message);
        messageError = (CustomFontTextView) findViewById(R.id.message_error_message);
        subjectInput = (CustomFontEditText) findViewById(R.id.input_subject);
        subjectError = (CustomFontTextView) findViewById(R.id.subject_error_message);
        progressBar = (ProgressBar) findViewById(R.id.progress_message);
        progressDialog = new LoadingDialog(activity, R.drawable.ceekr_progress);
        recipientLayout = (TextInputLayout) findViewById(R.id.input_layout_receiptent);
        // user is already set here from the extras, so exactly one of the two recipient views is
        // shown.
        if (user == null) {
            recipientInput = (ConnectionsCompletionView) findViewById(R.id.input_receiptent);
            // With duplicates turned off, the same connection cannot be added twice as a
            // recipient.
            recipientInput.allowDuplicates(false);
            recipientErrorMessage = (CustomFontTextView) findViewById(R.id.receiptent_error_message);
            recipientLayout.setVisibility(View.VISIBLE);
            loadConnections();
        } else {
            recipientText = (CustomFontTextView) findViewById(R.id.tv_receiptent);
            recipientText.setVisibility(View.VISIBLE);
            recipientText.setText(user.getName());
            recipientLayout.setVisibility(View.GONE);
        }

    }

    private void sendMessage() {
        progressBar.setVisibility(View.VISIBLE);
        // Request code 33 sends the response to the send branch of onSuccess, and the progress bar
        // is handed to ApiManager along with the request.
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.sendMessageUrl, 33, getCustomHeaders(), buildRequestJson(), progressBar);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
        actionBar.setTitle(getString(R.string.new_message));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    private void validateAndSend() {
        isValid = true;
        if (user == null) {
            // Recipients are checked only without a fixed user, because recipientInput is bound
            // only in that case.
            validateRecipients();
        }
        // Every check runs even after one fails, so all error messages appear at once.
        validateMessage();
        validateSubject();
        if (isValid) {
            sendMessage();
        }
    }

    private void validateMessage() {
        message = messageInput.getText().toString();
        if (message.isEmpty()) {
            messageError.setText(activity.getResources().getString(R.string.message_is_req));
            messageError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            messageError.setVisibility(View.GONE);
        }
    }

    private void validateRecipients() {
        // A null or empty token list both count as having no recipients.
        if (recipientInput.getObjects() != null && recipientInput.getObjects().size() > 0) {
            recipientErrorMessage.setVisibility(View.GONE);
        } else {
            recipientErrorMessage.setText(getResources().getString(R.string.add_recipient));
            recipientErrorMessage.setVisibility(View.VISIBLE);
            isValid = false;
        }
    }

    private void validateSubject() {
        subject = subjectInput.getText().toString();
        if (subject.isEmpty()) {
            subjectError.setText(activity.getResources().getString(R.string.subject_is_req));
            subjectError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            subjectError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Logger.logError("String", result);
        switch (requestCode) {
            case 33:
                try {
                    JSONObject response = new JSONObject(result);
                    // The screen closes with RESULT_OK only when success is true, and the server's
                    // message is shown as a toast; otherwise it stays open.
                    if (response.optBoolean("success")) {
                        String msg = response.optString("message");
                        ToastUtils.show(activity, msg, 0);
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 48:
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("success")) {
                        JSONArray users = json.optJSONArray("result");
                        Gson gson = new Gson();
                        // Gson maps the result array straight to MentionUser objects for the
                        // recipient adapter.
                        MentionUser[] userArr = gson.fromJson(users.toString(), MentionUser[].class);
                        ArrayList<MentionUser> mentionedUserArrayList = new ArrayList<MentionUser>(Arrays.asList(userArr));
                        setConnections(mentionedUserArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog closes even when the JSON cannot be parsed, because the catch
                // block falls through to this line.
                progressDialog.dismiss();
                break;
        }
        // The progress bar is hidden after both request codes.
        progressBar.setVisibility(View.GONE);
    }

    private void setConnections(ArrayList<MentionUser> connections) {
        connectionsAdapter = new ConnectionsFilterAdapter(NewMessageActivity.this, R.layout.item_mention, connections);
        // The adapter is attached only when the token input exists, which means only when no fixed
        // recipient was given.
        if (recipientInput != null) {
            recipientInput.setAdapter(connectionsAdapter);
            recipientInput.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // On failure both indicators are hidden and no message is shown; the form stays as it was
        // so the user can retry.
        progressBar.setVisibility(View.GONE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow, like the cancel button, goes through onBackPressed and closes
            // the screen without sending.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_send:
                validateAndSend();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
