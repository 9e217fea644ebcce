/*
 * Shows a dialog for one connection action toward another user, built from either a Me or a
 * Portal. Its wording, buttons and request all depend on a status code from 0 to 3.
 * showConnectDialog reads the avatar, status, target id and name, then inflates the layout. It
 * calls configureButtons, which sets the shared promptText, wires the two buttons and assembles
 * the label. Send stores the typed text in the message field and calls sendAction. sendAction
 * posts JSON through the injected ApiManager to one of four endpoints, and Cancel posts a decline
 * for an incoming request. The dialog and its spinner stay open after a request is sent.
 */
package com.lorvatec.ceekr.presentation.view.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.interactor.BaseInteractor;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.model.searchItemDetail.ContentItem;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectRequestDialog extends BaseInteractor {

    /**
     * Passed as the progress argument of every request sent here; it is separate from the dialog's
     * own spinner in progressBar.
     */
    private final ProgressBar loadingBar;
    private final ApiManager apiManager;
    private final Context context;
    /**
     * Set by configureButtons for the current status, then colored and placed beside the name in
     * showConnectDialog, so configureButtons must run first.
     */
    private SpannableString promptText;
    /**
     * Filled from the message input when Send is tapped and read by sendAction when it builds the
     * request body.
     */
    private String message;
    /**
     * Reassigned on each showConnectDialog call and public, so code holding this object can reach
     * the current spinner and dialog.
     */
    public ProgressBar progressBar;
    public AlertDialog dialog;

    public ConnectRequestDialog(Context context, ApiManager apiManager, ProgressBar loadingBar) {
        super((Activity) context);
        this.context = context;
        this.apiManager = apiManager;
        this.loadingBar = loadingBar;
    }

    /**
     * Body for actions addressed by request id (accept and decline), with keys "id" and "message";
     * if accumulate throws, the trace is printed and the partly filled object is returned, so the
     * result is never null.
     */
    private JSONObject buildRequestBody(String id, String message) {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.accumulate("id", id);
            jsonBody.accumulate("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody;
    }

    /**
     * me takes priority and portal is read only when me is null, so at least one must be non-null;
     * every call builds a new dialog and replaces the dialog and progressBar fields.
     */
    public void showConnectDialog(Me me, ContentItem.Portal portal) {
        String portalAvatarUrl, portalName;
        int ceekr_status;
        final String portalId;
        if (me != null) {
            portalAvatarUrl = me.getAvatar().getAvatar100();
            ceekr_status = me.getCeekrStatus();
            // For an incoming request (status 2) the target is the request id, e.g. request id 57
            // becomes "57"; for any other status it is the user's id.
            portalId = (ceekr_status == 2) ? String.valueOf(me.getRequestId()) : me.getId();
            portalName = me.getName();
        } else {
            portalAvatarUrl = portal.getAvatar();
            ceekr_status = portal.getCeekr_status();
            portalId = (ceekr_status == 2) ? String.valueOf(portal.getRequest_id()) : portal.getId();
            portalName = portal.getTitle1();
        }
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.alert_ceekr_connection, null);
        dialog.setView(view);
        // Final copy of the status so both anonymous click listeners can capture it.
        final int status = ceekr_status;
        final CircleImageView ivCeekr = (CircleImageView) view.findViewById(R.id.iv_ceekr_alert);
        final TextView tvCeekr = (CustomFontTextView) view.findViewById(R.id.tv_ceekr);
        final CustomFontEditText etMessage = (CustomFontEditText) view.findViewById(R.id.input_full_name);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_alert);
        final TextInputLayout layoutMessage = (TextInputLayout) view.findViewById(R.id.layout_full_name);
        final CustomFontTextView tvCancel = (CustomFontTextView) view.findViewById(R.id.tv_cancel);
        final CustomFontTextView tvSend = (CustomFontTextView) view.findViewById(R.id.tv_send);

        ImageLoader2.loadImage(context, portalAvatarUrl, ivCeekr, R.drawable.default_avatar_inverted);
        // Must come before the label is built below, because it sets promptText; it also relabels
        // the buttons and hides the message input for statuses 1 to 3.
        configureButtons(ceekr_status, tvCancel, tvSend, layoutMessage);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel means decline only for status 2 and otherwise just closes the dialog; the
                // decline leaves the dialog open with the spinner showing, and without network
                // only a toast appears.
                if (status == 2) {
                    // Declining an incoming request
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Declining posts the request id with a null message under request code
                        // 17.
                        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.rejectFriendUrl,
                                17,
                                getCustomHeaders(),
                                buildRequestBody(portalId, null), loadingBar);
                    } else {
                        ToastUtils.show(context, context.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Must be stored before sendAction, which reads the field; for statuses 1 to 3
                    // the input is hidden, so this is whatever text the hidden field holds.
                    message = etMessage.getText().toString();
                    sendAction(status, portalId);
                } else {
                    ToastUtils.show(context, context.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
                }
            }
        });

        // Prompt is drawn in aluminum and the name in oil; appending the two spans into the
        // cleared TextView keeps each part's own color.
        promptText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.aluminum)), 0, promptText.length(), 0);
        SpannableString nameString = new SpannableString(portalName);
        nameString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.oil)), 0, nameString.length(), 0);
        tvCeekr.setText(null);
        // Status 2 reads name then prompt; for other statuses a Hindi locale also puts the name
        // first, while every other language puts the prompt first.
        if (ceekr_status == 2) {
            tvCeekr.append(nameString);
            tvCeekr.append(promptText);
        } else {
            // Matches on the language alone, so a locale with a country, such as hi_IN, also
            // takes this branch.
            if ((Locale.getDefault().getLanguage()).equals("hi")) {
                // A fixed Devanagari prefix, colored like the prompt, goes before the name unless
                // the prompt contains the cancel-request string, as status 1's prompt does.
                if (!promptText.toString().contains(context.getResources().getString(R.string.cancel_connect_request))) {
                    SpannableString pronoun = new SpannableString("\u0906\u092a ");
                    pronoun.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.aluminum)), 0, pronoun.length(), 0);
                    tvCeekr.append(pronoun);
                }
                tvCeekr.append(nameString);
                tvCeekr.append(promptText);
            } else {
                tvCeekr.append(promptText);
                tvCeekr.append(nameString);
            }
        }
        // Only for status 2 can the back key close the dialog; for the other statuses the user
        // must tap a button.
        if (ceekr_status == 2) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Body for actions addressed by user id (add, cancel, disconnect), with keys "user_id" and
     * "message"; errors are handled as in buildRequestBody.
     */
    private JSONObject buildUserRequestBody(String id, String message) {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.accumulate("user_id", id);
            jsonBody.accumulate("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody;
    }

    /**
     * Maps the status to an endpoint and request code: 0 is add (15), 1 is cancel (18), 2 is
     * accept (16) and 3 is delete (19). Together with 17 for decline, these codes tell the actions
     * apart in ApiManager's callback. Any other status shows the spinner but sends nothing.
     */
    private void sendAction(int status, String id) {
        progressBar.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.addFriendUrl, 15,
                        getCustomHeaders(),
                        buildUserRequestBody(id, message), loadingBar);
                break;
            case 1:
                apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.cancelFriendUrl,
                        18,
                        getCustomHeaders(),
                        buildUserRequestBody(id, message), loadingBar);
                break;
            case 2:
                apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.acceptFriendUrl, 16,
                        getCustomHeaders(),
                        buildRequestBody(id, message), loadingBar);
                break;
            case 3:
                apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.deleteFriendUrl, 19,
                        getCustomHeaders(),
                        buildUserRequestBody(id, message), loadingBar);
                break;
        }
    }

    /**
     * Status 0 keeps the layout's own button labels and leaves the message input visible; statuses
     * 1 to 3 relabel both buttons and hide it. Any other status leaves promptText as it was, which
     * is null on a fresh object.
     */
    private void configureButtons(int status, CustomFontTextView tvCancel, CustomFontTextView tvSend, TextInputLayout layoutMessage) {
        switch (status) {
            case 0:
                promptText = new SpannableString(context.getResources().getString(R.string.you_are_trying_to_connect));
                break;
            case 1:
                promptText = new SpannableString(context.getResources().getString(R.string.cancel_connect_request));
                tvCancel.setText(context.getString(R.string.logout_action_negation));
                tvSend.setText(context.getString(R.string.logout_action_affirmative));
                layoutMessage.setVisibility(View.GONE);
                break;
            case 2:
                promptText = new SpannableString(context.getResources().getString(R.string.sent_you_connection_req));
                tvCancel.setText(context.getString(R.string.decline));
                tvSend.setText(context.getString(R.string.accept));
                layoutMessage.setVisibility(View.GONE);
                break;
            case 3:
                promptText = new SpannableString(context.getResources().getString(R.string.disconnect_with));
                tvCancel.setText(context.getString(R.string.logout_action_negation));
                tvSend.setText(context.getString(R.string.disconnect));
                layoutMessage.setVisibility(View.GONE);
        }
    }
}
