/*
 * Checks the email typed into a password-reset form and, when it passes, hands it to a
 * ForgotResult task that is started straight away. Problems are reported through the host's
 * showDialog rather than an inline label, so the host must be a ForgotActivity for the casts to
 * succeed.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.ForgotResult;
import com.lorvatec.ceekr.presentation.view.activities.ForgotActivity;

public class ForgotPresenter extends BasePresenter {
    private final Context context;
    private TextView emailError;
    private EditText emailInput;

    public ForgotPresenter(Activity activity) {
        super(activity);
        context = activity;
        emailInput = (EditText) activity.findViewById(R.id.input_email);
        emailError = (TextView) activity.findViewById(R.id.email_error_message);
    }

    public void submitForgotPassword() {
        boolean formValid = true;
        String email = emailInput.getText().toString().trim();
        // The else-if means a single submit shows at most one dialog: the empty message wins over
        // the pattern message.
        if (email.isEmpty()) {
            formValid = false;
            ((ForgotActivity) activity).showDialog(true, activity.getResources().getString(R.string.enter_an_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            formValid = false;
            ((ForgotActivity) activity).showDialog(true, activity.getResources().getString(R.string.enter_valid_email));
        }

        // The reset task is built and executed only when neither check cleared formValid.
        if (formValid) {
            ForgotResult forgotResult = new ForgotResult(activity);
            forgotResult.setEmail(email);
            forgotResult.execute();
        }
    }
}
