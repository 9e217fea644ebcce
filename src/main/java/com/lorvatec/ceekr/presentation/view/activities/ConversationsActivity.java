/*
 * Lists the user's conversations from the server and reloads the list around the two screens it
 * opens. loadConversations sends request 50 when the device is online, and onSuccess replaces the
 * adapter with the parsed list. openConversation first posts request 51 to mark an unread
 * conversation read, then opens ChatWindowActivity without waiting for that reply. The new-message
 * button opens NewMessageActivity, and coming back from either screen, whatever its result,
 * triggers a full reload.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.conversations.Conversation;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.conversations.ConversationsAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's conversations (drawer key "messages"). A row opens the chat window, marking an unread
 * conversation read first; the button starts a new message. The list reloads on return from
 * either screen.
 */
public class ConversationsActivity extends SessionAwareActivity implements RequestCallback, View.OnClickListener {

    private static final String TAG = ConversationsActivity.class.getSimpleName();
    /**
     * Activity request codes for startActivityForResult, separate from the network request codes
     * 50 and 51 used with ApiManager.
     */
    private static final int REQUEST_CHAT = 1;
    private static final int REQUEST_NEW_MESSAGE = 2;
    /**
     * Holds this activity, used wherever a Context is needed.
     */
    private ConversationsActivity activity;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CustomFontTextView noConversationsText;
    private FloatingActionButton newMessageButton;
    private ApiManager apiManager;
    private ConversationsAdapter conversationsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversations);
        activity = this;
        apiManager = new ApiManager(activity, this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Sets the up indicator directly, with its own back icon, instead of going through
        // setUpActionBar.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
        actionBar.setTitle(getString(R.string.toolbar_title_message));
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_conversations);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        progressBar = (ProgressBar) findViewById(R.id.progress_conversations);
        noConversationsText = (CustomFontTextView) findViewById(R.id.tv_no_conversations);
        newMessageButton = (FloatingActionButton) findViewById(R.id.fab_new_message);
        newMessageButton.setOnClickListener(this);
        loadConversations();
    }

    private void loadConversations() {
        // When offline, only a toast shows; the list keeps whatever it last showed, which on the
        // first open is nothing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, getString(R.string.connect_error), Toast.LENGTH_SHORT);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Code 50 marks the list request; onSuccess parses replies with this code only.
        apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.conversationListUrl, 50, getCustomHeaders(), null, progressBar);
    }

    public void openConversation(Conversation conversation) {
        // getUnread is a Boolean that may be null; null counts as read, and the null check avoids
        // unboxing a null.
        if (conversation.getUnread() != null && conversation.getUnread()) {
            JSONObject json = new JSONObject();
            try {
                json.put("conversation_id", conversation.getConversationId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent with no progress bar and not awaited; its reply, code 51, only reaches the
            // final line of onSuccess, which hides the list spinner.
            apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.conversationReadUrl, 51, getCustomHeaders(), json, null);
        }
        Intent intent = new Intent(activity, ChatWindowActivity.class);
        intent.putExtra("bundle_conv_id", conversation.getConversationId());
        startActivityForResult(intent, REQUEST_CHAT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_new_message) {
            startActivityForResult(new Intent(activity, NewMessageActivity.class), REQUEST_NEW_MESSAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so even a plain back press from either screen reloads the list.
        if (requestCode == REQUEST_CHAT || requestCode == REQUEST_NEW_MESSAGE) {
            loadConversations();
        }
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
        Logger.logError("StringResponse", response);
        switch (requestCode) {
            case 50:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply whose success flag is false or absent leaves the current list in
                    // place.
                    if (jsonObject.optBoolean("success")) {
                        JSONArray result = jsonObject.optJSONArray("result");
                        // Gson maps the "result" array to conversations; the ArrayList copy gives
                        // the adapter a resizable list.
                        Conversation[] list = new Gson().fromJson(result.toString(), Conversation[].class);
                        conversationsAdapter = new ConversationsAdapter(activity, new ArrayList<>(Arrays.asList(list)));
                        recyclerView.setAdapter(conversationsAdapter);
                        // An empty array shows the no-conversations text; any entries hide it.
                        noConversationsText.setVisibility(list.length > 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Logger.logError(TAG, e.toString());
                }
                break;
        }
        // Runs for every reply code, including the mark-read reply 51.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Failures are silent apart from hiding the spinner, and the previous list stays.
        progressBar.setVisibility(View.GONE);
    }
}
