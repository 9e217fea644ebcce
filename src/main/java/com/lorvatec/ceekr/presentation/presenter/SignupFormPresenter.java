/*
 * Validates the signup form and, when every check passes, starts a SignupResult interactor with
 * the trimmed values. Each field is checked on every attempt, so all current errors show together
 * and fields that pass have their old error cleared. Birthday and gender are checked only when the
 * SignupConfig both shows and requires them. That means setConfig must have supplied a config
 * before attemptSignup runs. loadSignupConfig starts the GetSignupConfig interactor, which is
 * given this presenter.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.GetSignupConfig;
import com.lorvatec.ceekr.domain.interactor.SignupResult;
import com.lorvatec.ceekr.domain.pojo.SignupConfig;
import com.lorvatec.ceekr.presentation.view.items.spinner.SpinnerItem;

public class SignupFormPresenter extends BasePresenter {

    private EditText emailInput, nameInput, passwordInput, birthdayInput;
    private TextView emailError, nameError, passwordError, genderError, birthdayError, termsError;
    private CheckBox termsCheckBox;
    private Spinner genderSpinner;
    /**
     * Null until setConfig is called; attemptSignup reads it on every attempt.
     */
    private SignupConfig config;

    public SignupFormPresenter(Activity activity) {
        super(activity);

        emailInput = (EditText) activity.findViewById(R.id.input_email);
        nameInput = (EditText) activity.findViewById(R.id.input_name);
        passwordInput = (EditText) activity.findViewById(R.id.input_password);
        termsCheckBox = (CheckBox) activity.findViewById(R.id.term);
        genderSpinner = (Spinner) activity.findViewById(R.id.gender);
        birthdayInput = (EditText) activity.findViewById(R.id.input_birthday);
        emailError = (TextView) activity.findViewById(R.id.email_error_message);
        nameError = (TextView) activity.findViewById(R.id.name_error_message);
        passwordError = (TextView) activity.findViewById(R.id.password_error_message);
        termsError = (TextView) activity.findViewById(R.id.term_error_message);
        genderError = (TextView) activity.findViewById(R.id.gender_error_message);
        birthdayError = (TextView) activity.findViewById(R.id.password_error_birthday);

    }

    public void setConfig(SignupConfig config) {
        this.config = config;
    }

    public void attemptSignup() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        // Starts true and is cleared by any failing check, so every field is still examined.
        Boolean isSuccess = true;

        // Store values at the time of the signup attempt.
        String email = emailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        Boolean isTermsChecked = termsCheckBox.isChecked();
        String birthday = birthdayInput.getText().toString().trim();
        // The selection is cast to SpinnerItem, and its value is passed to signup even when gender
        // is not required.
        SpinnerItem choosedItem = (SpinnerItem) genderSpinner.getSelectedItem();

        //validation
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.setText(activity.getResources().getString(R.string.login_error_email));
            emailError.setVisibility(View.VISIBLE);
            isSuccess = false;
        } else {
            emailError.setText(null);
            emailError.setVisibility(View.GONE);
        }

        if (name.isEmpty()) {
            nameError.setText(activity.getResources().getString(R.string.signup_error_name));
            nameError.setVisibility(View.VISIBLE);
            isSuccess = false;
        } else {
            nameError.setText(null);
            nameError.setVisibility(View.GONE);
        }


        if (password.isEmpty()) {
            passwordError.setText(activity.getResources().getString(R.string.login_error_password));
            passwordError.setVisibility(View.VISIBLE);
            isSuccess = false;
        } else {
            passwordError.setText(null);
            passwordError.setVisibility(View.GONE);
        }


        // When birthday is hidden or optional, its error view is left as it was.
        if (config.getShowBirthdaySignup() && config.getBirthdayRequire()) {
            if (birthday.isEmpty()) {
                birthdayError.setText(activity.getResources().getString(R.string.signup_error_birthday));
                birthdayError.setVisibility(View.VISIBLE);
                isSuccess = false;
            } else {
                birthdayError.setText(null);
                birthdayError.setVisibility(View.GONE);
            }
        }

        if (config.getShowGenderSignup() && config.getRequireGender()) {
            // An empty value counts as no gender chosen. The spinner's items must be
            // SpinnerItem.
            if (choosedItem.getValue().isEmpty()) {
                genderError.setText(activity.getResources().getString(R.string.signup_error_gender));
                genderError.setVisibility(View.VISIBLE);
                isSuccess = false;
            } else {
                genderError.setText(null);
                genderError.setVisibility(View.GONE);
            }
        }

        // For example, a valid email and password with an empty name and unticked terms show the
        // name and terms errors and start no signup.
        if (!isTermsChecked) {
            termsError.setText(activity.getResources().getString(R.string.signup_error_term));
            termsError.setVisibility(View.VISIBLE);
            isSuccess = false;
        } else {
            termsError.setText(null);
            termsError.setVisibility(View.GONE);
        }

        if (isSuccess) {
            // A new interactor is built on each successful attempt, and the password is sent
            // trimmed, as read above.
            SignupResult signupResult = new SignupResult(activity);
            signupResult.setSignupDetails(email, name, password, choosedItem.getValue(), birthday);
            signupResult.execute();
        }


    }

    public void loadSignupConfig() {
        // The interactor is handed the activity and this presenter. attemptSignup still needs
        // setConfig to have been called before the user submits.
        GetSignupConfig signupConfig = new GetSignupConfig(activity, this);
        signupConfig.execute();
    }
}
