package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.SignupConfig;
import com.lorvatec.ceekr.presentation.presenter.SignupFormPresenter;
import com.lorvatec.ceekr.presentation.view.items.spinner.SpinnerItem;
import com.lorvatec.ceekr.presentation.view.items.spinner.SpinnerItemAdapter;

import java.util.ArrayList;

/**
 * The signup form driven by the server's SignupConfig: birthday and gender show only when the
 * config asks for them. A successful signup returns to LoginActivity, which logs in.
 */
public class SignupTempActivity extends BaseActivity {

    private SignupFormPresenter presenter;
    private View formView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_temp);
        formView = findViewById(R.id.signup_form);
        progressBar = (ProgressBar) findViewById(R.id.signup_progress);

        // Position 0 is the no-selection entry with an empty value.
        ArrayList<SpinnerItem> genders = new ArrayList<>();
        genders.add(new SpinnerItem("", getString(R.string.gender_select)));
        genders.add(new SpinnerItem("Male", getString(R.string.male)));
        genders.add(new SpinnerItem("Female", getString(R.string.female)));
        genders.add(new SpinnerItem("Unspecified", getString(R.string.unspecified)));
        ((Spinner) findViewById(R.id.gender)).setAdapter(new SpinnerItemAdapter(this, genders));

        presenter = new SignupFormPresenter(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.attemptSignup();
            }
        });
        presenter.loadSignupConfig();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        formView.setVisibility(View.VISIBLE);
    }

    public void onConfigLoaded(SignupConfig config) {
        hideProgress();
        findViewById(R.id.layout_birthday).setVisibility(config.getShowBirthdaySignup() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_gender).setVisibility(config.getShowGenderSignup() ? View.VISIBLE : View.GONE);
    }
}
