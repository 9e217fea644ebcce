/*
 * Shows a post about to be shared and sends the share as one JSON POST. The screen has a three-way
 * share-mode spinner, a connection token picker and a comment box. onCreate reads the intent
 * extras, binds the views, then configures the screen either for editing an existing share or for
 * a new share, and attaches listeners last. Pressing share checks that a connection is picked when
 * the mode needs one, creates the ApiManager if needed, and posts with request code 49. onSuccess
 * toasts the server message and leaves the screen, setting RESULT_OK in edit mode.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.ActivityDetail;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.presentation.model.SharePostOption;
import com.lorvatec.ceekr.presentation.view.ConnectionsCompletionView;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.postDetail.ShareOptionSpinnerAdapter;
import com.lorvatec.ceekr.presentation.view.items.postShare.ConnectionsFilterAdapter;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePostActivity extends SessionAwareActivity implements View.OnClickListener, RequestCallback {
    /**
     * Connections from the "bundle_friends" extra; they are the data set of the filter adapter
     * behind the token picker.
     */
    private ArrayList<MentionUser> friends;
    private Spinner shareTypeSpinner;
    private ShareOptionSpinnerAdapter shareOptionAdapter;
    private ConnectionsCompletionView connectionsView;
    private CustomFontEditText commentEditText;
    private ConnectionsFilterAdapter connectionsAdapter;
    private SharePostActivity activity;
    private ImageView postImage, closeButton;
    private CustomFontTextView postTitle, postedBy, cancelText, shareButton;
    /**
     * Key from the "bundle_share_type" extra: "share_type_edit_post" switches the screen to edit
     * mode, and the three other handled values preselect a spinner position.
     */
    private String shareType;
    private ProgressBar progressBar;
    /**
     * Spinner labels, in the same order as shareOptionIcons and as the position-to-share_type
     * mapping in buildShareRequest (0 "#me", 1 "#friend", 2 "#msg").
     */
    private String[] shareOptions;
    private ApiManager apiManager;
    private CustomFontTextView labelConnectionName;

    /**
     * The post being shared; it supplies the preview fields, the ids put into the request and, in
     * edit mode, the existing shared text.
     */
    private ActivityDetail.Objects shareObject;
    /**
     * Indexed by the same position as shareOptions in buildOptions, so both arrays must keep the
     * same length and order.
     */
    int[] shareOptionIcons = {R.drawable.ic_repost, R.drawable.ic_repost_connections, R.drawable.ic_message_connection};


    /**
     * Posts the share request to the server.
     */
    private void checkForceUpdateOnResume() {
        // The bar is hidden again in onSuccess or onError.
        progressBar.setVisibility(View.VISIBLE);
        // Code 49 is the only code onSuccess handles, and the body is built at send time from the
        // current tokens, spinner position and comment.
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.sharePostUrl,
                49, getCustomHeaders(), buildShareRequest(), progressBar);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            friends = bundle.getParcelableArrayList("bundle_friends");
            shareType = bundle.getString("bundle_share_type");
            shareObject = bundle.getParcelable("bundle_share_object");
        }
    }

    /**
     * The selected connections' mention ids are joined with commas and no trailing comma, so ids
     * 12 and 7 give "12,7" and no tokens give an empty value. On a JSONException the object filled
     * so far is returned.
     */
    private JSONObject buildShareRequest() {
        StringBuilder friendSuggestion = new StringBuilder();
        for (int i = 0; i < connectionsView.getObjects().size(); i++) {
            MentionUser m = connectionsView.getObjects().get(i);
            if (i == connectionsView.getObjects().size() - 1) {
                friendSuggestion.append(m.getMentionId());
            } else {
                friendSuggestion.append(m.getMentionId() + ",");
            }
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.accumulate("friendSuggestion", friendSuggestion);
            if (!shareType.equals("share_type_edit_post")) {
                switch (shareTypeSpinner.getSelectedItemPosition()) {
                    case 0:
                        jsonObject.accumulate("share_type", "#me");
                        break;
                    case 1:
                        jsonObject.accumulate("share_type", "#friend");
                        break;
                    case 2:
                        jsonObject.accumulate("share_type", "#msg");
                        break;
                }
                // For a repost the original object's id is sent instead of the repost's own id.
                if (shareObject.getIsReposted()) {
                    jsonObject.accumulate("object_id", shareObject.getOrigObjectId());
                } else {
                    jsonObject.accumulate("object_id", shareObject.getPostId());
                }
            } else {
                // Edit mode sends both the original object id and this post's id, and fixes
                // share_type to "#me".
                jsonObject.accumulate("object_id", shareObject.getOrigObjectId());
                jsonObject.accumulate("id", shareObject.getPostId());
                jsonObject.accumulate("share_type", "#me");
            }
            jsonObject.accumulate("messageText", commentEditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void bindViews() {
        shareTypeSpinner = findViewById(R.id.spn_share_post);
        connectionsView = findViewById(R.id.et_add_connection);
        postImage = findViewById(R.id.iv_post);
        postTitle = findViewById(R.id.tv_post_title);
        postedBy = findViewById(R.id.tv_posted_by);
        commentEditText = findViewById(R.id.et_post_comment);
        // The close icon is looked up inside the toolbar view.
        closeButton = ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.iv_close);
        cancelText = findViewById(R.id.tv_cancel);
        shareButton = findViewById(R.id.tv_share);
        labelConnectionName = findViewById(R.id.label_connection_name);
        progressBar = findViewById(R.id.progress_share_post);
    }

    private void setupListeners() {
        // In edit mode setupContent has already hidden the spinner, so no selection listener is
        // attached there; this is why setupListeners runs after setupContent.
        if (shareTypeSpinner.getVisibility() == View.VISIBLE) {
            shareTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is told the new position so it can mark the selected row.
                    shareOptionAdapter.setSelectedPosition(position);
                    // Position 0 needs no recipients, so the picker is hidden and its tokens are
                    // cleared, which keeps friendSuggestion empty for that mode.
                    if (position == 0) {
                        labelConnectionName.setVisibility(View.GONE);
                        connectionsView.setVisibility(View.GONE);
                        connectionsView.setText(null);
                    } else {
                        labelConnectionName.setVisibility(View.VISIBLE);
                        connectionsView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        closeButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void bindPostDetails() {
        ImageLoader2.loadImage(activity, shareObject.getImage(), postImage, R.drawable.ic_portals_placeholder);
        postTitle.setText(shareObject.getTitle());
        postedBy.setText(shareObject.getPostedBy());
    }

    private void setupContent() {
        bindPostDetails();
        if (shareType.equals("share_type_edit_post")) {
            shareTypeSpinner.setVisibility(View.GONE);
            labelConnectionName.setVisibility(View.GONE);
            connectionsView.setVisibility(View.GONE);
            connectionsView.setText(null);
            // Edit mode prefills the comment with the current shared text and relabels the share
            // button as update.
            commentEditText.setText(shareObject.getSharedText());
            shareButton.setText(activity.getString(R.string.update));
        } else {
            setupShareOptions();
            setupConnections();
        }
    }

    private void setupConnections() {
        connectionsAdapter = new ConnectionsFilterAdapter(SharePostActivity.this, R.layout.item_mention, friends);
        connectionsView.setAdapter(connectionsAdapter);
        // With the Select style a token is selected on click.
        connectionsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
    }

    private void setupShareOptions() {
        ArrayList<SharePostOption> shareOptionsList = buildOptions(shareOptions, shareOptionIcons);
        shareOptionAdapter = new ShareOptionSpinnerAdapter(activity, shareOptionsList);
        shareTypeSpinner.setAdapter(shareOptionAdapter);
        // Runs after the adapter is set, so the requested position exists. Any other value leaves
        // the default position.
        selectSpinnerOption(shareType);
    }

    private void startShare() {
        // Without a network nothing is sent and no message is shown.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The manager is created once, with this activity as its callback, and reused for
            // later presses.
            if (apiManager == null) {
                apiManager = new ApiManager(activity, this);

            }
            checkForceUpdateOnResume();
        }
    }

    /**
     * Only spinner positions 1 and 2 need at least one token; when the spinner is hidden (edit
     * mode) the check passes.
     */
    private boolean validateSelection() {
        if (shareTypeSpinner.getVisibility() == View.VISIBLE) {
            switch (shareTypeSpinner.getSelectedItemPosition()) {
                case 1:
                case 2:
                    if (connectionsView.getObjects() == null || connectionsView.getObjects().size() <= 0) {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.select_connection_share), Toast.LENGTH_SHORT);
                        return false;
                    }
                    break;
            }
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Only the cancel text reports RESULT_CANCELED, and only in edit mode; the close
                // icon just goes back.
                if (shareType.equals("share_type_edit_post")) {
                    setResult(RESULT_CANCELED);
                }
                onBackPressed();
                break;
            case R.id.tv_share:
                if (validateSelection())
                    startShare();
                break;
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_post);
        activity = this;
        shareOptions = new String[]{getString(R.string.repost_on_ceekr), activity.getString(R.string.repost_to_connection), activity.getString(R.string.message_to_conection)};
        // Extras are read before setupContent, which relies on shareType, shareObject and friends.
        readExtras();
        bindViews();
        setupContent();
        setupListeners();
    }

    /**
     * Pairs each label with the icon at the same index and marks only the first option selected.
     */
    private ArrayList<SharePostOption> buildOptions(String[] shareOptions, int[] shareOptionIcons) {
        ArrayList<SharePostOption> shareOptionsList = new ArrayList<>();
        for (int i = 0; i < shareOptions.length; i++) {
            SharePostOption option = new SharePostOption();
            option.setImage(shareOptionIcons[i]);
            option.setShareOption(shareOptions[i]);
            if (i == 0) {
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }
            shareOptionsList.add(option);
        }
        return shareOptionsList;
    }

    private void selectSpinnerOption(String shareType) {
        switch (shareType) {
            case "share_type_repost_ceekr":
                shareTypeSpinner.setSelection(0);
                break;
            case "share_type_repost_connection":
                shareTypeSpinner.setSelection(1);
                break;
            case "share_type_message_to_connection":
                shareTypeSpinner.setSelection(2);
                break;
        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 49:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When success is false the screen stays open and only the progress bar is
                    // hidden.
                    if (jsonObject.optBoolean("success")) {
                        String message = jsonObject.optString("message");
                        ToastUtils.show(activity, message, Toast.LENGTH_LONG);
                        if (shareType.equals("share_type_edit_post")) {
                            setResult(RESULT_OK);
                        }
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Errors only hide the progress bar; no message is shown here.
        progressBar.setVisibility(View.GONE);
    }
}
