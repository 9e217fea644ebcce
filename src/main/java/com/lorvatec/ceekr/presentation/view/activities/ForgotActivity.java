/*
 * Forgot-password screen that hands submission to ForgotPresenter, which is built last in onCreate
 * after every view field is bound. Its public show methods switch between the form, a progress bar
 * and a success state. The success path shows a non-cancelable dialog whose OK button opens
 * ResetPasswordActivity and finishes this screen. Any deep link or push-notification payload the
 * screen was launched with is forwarded to that next screen.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.presenter.ForgotPresenter;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.MessageDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.json.JSONException;

public class ForgotActivity extends BaseActivity {

    public ProgressBar progressBar;
    public ActionBar actionBar;
    public View formView;
    public View successView;
    public ForgotPresenter presenter;
    private ForgotActivity activity;
    private Toolbar toolbar;
    private CustomFontTextView returnSignInButton;

    private void setupToolbar(final Toolbar toolbar) {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The forgot_password string is shown with every question mark removed.
        actionBar.setTitle(getString(R.string.forgot_password).replace("?",""));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Copies at most one routing extra from this activity's intent into the given one. A non-empty
     * deep link wins, and the push payload is copied only when no non-empty deep link is present.
     */
    private void copyDeepLinkExtras(Intent intent){
        Bundle data = getIntent().getExtras();
        if(data!=null){
            String dl = data.getString("bundle_deep_link");
            String pn = data.getString("bundle_push_notif_payload");

            if(dl!=null && !dl.isEmpty()){
                intent.putExtra("bundle_deep_link",dl);
            }else if(pn!=null && !pn.isEmpty()){
                intent.putExtra("bundle_push_notif_payload",pn);
            }
        }
    }

    /**
     * Finishing drops this screen, so back from the reset screen does not return here.
     */
    private void openResetPassword(){
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        copyDeepLinkExtras(intent);
        startActivity(intent);
        finish();
    }

    public void forgotAction(View view) {
        presenter.submitForgotPassword();
    }

    /**
     * Opens LoginActivity and closes this screen without forwarding any deep-link extras.
     */
    public void forgotBackAction(View view) {
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        finish();
    }

    public void showForm() {
        progressBar.setVisibility(View.GONE);
        formView.setVisibility(View.VISIBLE);
        returnSignInButton.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);
        returnSignInButton.setVisibility(View.GONE);
    }

    /**
     * Success hides the form but keeps the return-to-sign-in button. It then shows the non-error
     * dialog, which ignores its message argument, so null is passed.
     */
    public void showSuccess() {
        progressBar.setVisibility(View.GONE);
        formView.setVisibility(View.GONE);
        returnSignInButton.setVisibility(View.VISIBLE);
        showDialog(false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        formView = findViewById(R.id.forgot_content);
        progressBar = (ProgressBar) findViewById(R.id.forgot_progress);
        successView = findViewById(R.id.forgot_successful);
        returnSignInButton = (CustomFontTextView) findViewById(R.id.bt_return_signin);
        presenter = new ForgotPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The help URL is the config base URL plus the help_center path from BASE_JSON. If that key is
     * missing, the JSONException is printed and nothing opens.
     */
    public void openHelpCenter(View view) {
        String url;
        try {
            url = CeekrGlobals.getInstance().getConfig().BASE_URL + CeekrGlobals.getInstance().getConfig().BASE_JSON.getString("help_center");
            startActivity(new Intent(ForgotActivity.this, InvitationActivity.class)
                    .putExtra("url", url)
                    .putExtra("categoryName",(getResources().getString(R.string.help_center_text))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * err selects the content: true shows the error title with the given message, and false shows
     * the check-your-email title with the fixed verification text, ignoring message. Back and
     * outside taps are disabled, so only OK closes the dialog.
     */
    public void showDialog(final boolean err, String message) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(activity.getResources().getString(err?R.string.error:R.string.check_ypur_email));
        dialog.setMessageText(!err?activity.getResources().getString(R.string.we_have_sent_verification):message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonText(activity.getString(R.string.text_ok));
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the non-error dialog continues to the reset screen; an error dialog just
                // closes and leaves the current view state.
                if (v.getId() == R.id.tv_ok) {
                    if(!err){
                        openResetPassword();
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
