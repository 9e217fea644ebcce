/*
 * Asks the user whether to send a confirmation email, posts that request and shows the outcome in
 * the same dialog. showConfirmation must run first, because it looks up the views that sendEmail
 * and its callback later change. Ok starts sendEmail, which swaps the buttons for a spinner and
 * status text. A success reply reveals the ok layout with the server's message and sets emailSent;
 * a reply without success brings the buttons back; a network error closes the dialog.
 * dismissIfSent lets the owner close the dialog only after a successful send.
 */
package com.lorvatec.ceekr.presentation.view.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.interactor.BaseInteractor;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailConfirmDialog extends BaseInteractor {
    private Context context;
    private AlertDialog dialog;
    private RelativeLayout buttonsLayout, okLayout;
    private CustomFontTextView titleView, messageView;
    private ProgressBar progressBar;
    /**
     * Becomes true only on a reply whose "success" is true and is never reset; onSuccess reads it
     * to decide whether to restore the buttons, and dismissIfSent reads it to decide whether to
     * close.
     */
    private boolean emailSent;

    public EmailConfirmDialog(Context context) {
        super(context);
        this.context = context;
        emailSent = false;
    }

    /**
     * Hiding the buttons prevents a second request while one is in flight; a new ApiManager with
     * its own callback is created on each call.
     */
    private void sendEmail() {
        progressBar.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
        titleView.setText("Sending email!");
        messageView.setText("Please wait...");
        ApiManager apiManager = new ApiManager(context, new RequestCallback() {
            @Override
            public void onSuccess(String result, int requestCode) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    // emailSent stays false and the buttons are shown again when success is false
                    // or the body is not JSON; the spinner is hidden.
                    if (responseObject.optBoolean("success")) {
                        // On success the ok layout appears and the server's "message" replaces the
                        // waiting text.
                        okLayout.setVisibility(View.VISIBLE);
                        String msg = responseObject.optString("message");
                        titleView.setText("Email Sent!");
                        messageView.setText(msg);
                        emailSent = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                if (!emailSent) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
                Logger.logDebug("Success", result);
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // A network error closes the dialog outright; the user gets no retry from here.
                Logger.logError("Error", error.getMessage());
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        //Send email
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.confirmEmailUrl,
                1000, getCustomHeaders(), (JSONObject) null, (ProgressBar) null);
    }

    /**
     * Cancelable is off, so the dialog closes only through Cancel before sending or Completed
     * after success.
     */
    public void showConfirmation() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.user_confirmation_alert, null);
        dialog.setView(view);
        TextView tvOk = (CustomFontTextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (CustomFontTextView) view.findViewById(R.id.tv_cancel);
        titleView = (CustomFontTextView) view.findViewById(R.id.tv_title);
        messageView = (CustomFontTextView) view.findViewById(R.id.tv_message);
        TextView tvCompleted = (CustomFontTextView) view.findViewById(R.id.tv_completed);
        buttonsLayout = (RelativeLayout) view.findViewById(R.id.layout_ok_cancel);
        okLayout = (RelativeLayout) view.findViewById(R.id.layout_ok);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_alert);

        //Used to give a transparent background to alert dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Closes the dialog
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismiss the dialog if user wishes to cancel
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Send confirmation email to user
                sendEmail();
            }
        });

        tvCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismiss the dialog after email is sent
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Does nothing if showConfirmation never ran, if the dialog is already closed, or if no send
     * has succeeded.
     */
    public void dismissIfSent() {
        if (dialog != null && dialog.isShowing() && emailSent) {
            dialog.dismiss();
        }
    }
}
