/*
 * Checks the typed email, writes it into the social user from the intent, and sends that user to
 * SignupPresenter.requestSocialToken. The login type is saved to shared settings right after the
 * request is sent, not after it succeeds.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.presenter.SignupPresenter;
import com.lorvatec.ceekr.util.CeekrGlobals;

/**
 * Asks for the email a social provider did not share (extra key_social_sign_in_user), then
 * completes the social sign-up through SignupPresenter.requestSocialToken.
 */
public class EmailRequiredActivity extends BaseActivity implements View.OnClickListener {

    private UserSocial socialUser;
    private EditText emailInput;
    private TextView emailError;
    private ProgressBar progressBar;
    private SignupPresenter signupPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_required);
        // Must be present, because onClick writes the email into it.
        socialUser = getIntent().getParcelableExtra("key_social_sign_in_user");
        emailInput = (EditText) findViewById(R.id.input_email);
        emailError = (TextView) findViewById(R.id.email_error_message);
        progressBar = (ProgressBar) findViewById(R.id.email_required_progress);
        findViewById(R.id.btn_email_required_continue).setOnClickListener(this);
        // The token reply of the social sign-up lands the user through this activity.
        CeekrGlobals.getInstance().getIdentifying().attach(this);
        signupPresenter = new SignupPresenter(this, progressBar);
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are removed before both checks and before the email is
        // stored.
        String email = emailInput.getText().toString().trim();
        // Checked first, so an empty field gets its own message rather than the invalid-format
        // one.
        if (email.isEmpty()) {
            emailError.setText(getString(R.string.enter_an_email));
            emailError.setVisibility(View.VISIBLE);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.setText(getString(R.string.enter_valid_email));
            emailError.setVisibility(View.VISIBLE);
        } else {
            emailError.setVisibility(View.GONE);
            socialUser.setEmail(email);
            // Marks the email as typed by the user rather than supplied by the provider.
            socialUser.setEmailProvidedByPlatform(false);
            signupPresenter.requestSocialToken(socialUser);
            // For a provider string p the stored value is "signed_in_with_" + p; apply writes it
            // asynchronously.
            CeekrGlobals.getInstance().getSharedSettings().edit().putString("key_login_type", "signed_in_with_" + socialUser.getProvider()).apply();
        }
    }
}
