/*
 * Collects a reset code and the new password twice, then asks ResetPasswordPresenter to validate
 * and submit them. onCreate registers this activity with CeekrGlobals.identifying, binds the
 * views, and builds the presenter last with the bound progress bar. A failed validation shows the
 * presenter's errorMessage in a modal dialog. showPasswordUpdated takes a Token and passes it to
 * the identifying object only when the user presses Proceed.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.presenter.ResetPasswordPresenter;
import com.lorvatec.ceekr.presentation.view.items.MessageDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ResetPasswordActivity activity;
    private ActionBar actionBar;
    private EditText codeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView updateButton;
    private ProgressBar progressBar;
    private ResetPasswordPresenter presenter;
    private String code;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        activity = this;
        // Called only for its effect; the return value is discarded before the static identifying
        // field is used.
        CeekrGlobals.getInstance();
        CeekrGlobals.identifying.setActivity(activity);
        bindViews();
        setupToolbar(toolbar);
        setupListeners();
        // Built after bindViews, because the presenter is handed the already bound progressBar.
        presenter = new ResetPasswordPresenter(activity, progressBar);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // Strips every question mark from the reset_password string before using it as the title.
        actionBar.setTitle(activity.getString(R.string.reset_password).replace("?", ""));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        codeInput = (EditText) findViewById(R.id.et_reset_code);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pass);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_pass);
        updateButton = (TextView) findViewById(R.id.tv_update_pass);
        progressBar = (ProgressBar) findViewById(R.id.progress_confirm_pass);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

    }

    private void setupListeners() {
        updateButton.setOnClickListener(this);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so the tv_ok button is its
     * only way out.
     */
    public void showError(String errorMessage) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(activity.getResources().getString(R.string.error));
        dialog.setMessageText(errorMessage);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonText(activity.getString(R.string.text_ok));
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_ok) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * All three fields are read fresh on each tap. The request is sent only when validateResetForm
     * returns true; otherwise the presenter's errorMessage is shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_pass) {
            code = codeInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            if (presenter.validateResetForm(code, newPassword, confirmPassword)) {
                presenter.resetPassword(code, newPassword, confirmPassword);
            } else {
                showError(presenter.errorMessage);

            }
        }
    }

    /**
     * The token is handed to onTokenReceived before the dialog is dismissed, and only when tv_ok
     * is pressed. Because the dialog is not cancelable, that press is the only path that delivers
     * it.
     */
    public void showPasswordUpdated(final Token token) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(activity.getResources().getString(R.string.password_updated));
        dialog.setMessageText(activity.getResources().getString(R.string.password_has_been_reset));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonText(activity.getString(R.string.proceed));
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_ok:
                        CeekrGlobals.getInstance().getIdentifying().onTokenReceived(token);
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }
}
