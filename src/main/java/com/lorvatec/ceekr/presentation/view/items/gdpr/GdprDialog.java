/*
 * Shows a consent dialog whose text holds three tappable links and two buttons whose taps go to a
 * listener the caller supplies. Each link builds a url by joining the config's e string with a
 * value read from the config's q field by a fixed key, then opens InvitationActivity with that url
 * and a localized category name. All views are wired inside onCreate, which runs when the dialog
 * is first shown, so setClickListener has to be called before that. The window is made
 * transparent, full width and as tall as its content.
 */
package com.lorvatec.ceekr.presentation.view.items.gdpr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.InvitationActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.json.JSONException;

public class GdprDialog extends Dialog {

    private Context context;
    private boolean useFixedWidth;
    /**
     * Stays null unless set before the dialog is created; with null, the continue and cancel
     * buttons get no listener and taps on them do nothing.
     */
    private View.OnClickListener clickListener = null;

    public GdprDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide Alert Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.alert_gdpr);

        TextView content = (TextView) findViewById(R.id.tv_terms_privacy_gdpr);
        // Cleared first because the rest of the text is built with append, so any text from the
        // layout would otherwise stay in front of it.
        content.setText(null);
        SpannableString termsSs = new SpannableString("Terms of Use");
        // Each of the three links follows this pattern: a ClickableSpan that starts
        // InvitationActivity and draws itself purple without underline.
        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(context, InvitationActivity.class);
                    // If "term_service" cannot be read, getString throws, the exception is only
                    // printed and no activity starts.
                    String url_privacy = CeekrGlobals.getInstance().getConfig().e + CeekrGlobals.getInstance().getConfig().q.getString("term_service");
                    context.startActivity(intent.putExtra("url", url_privacy).putExtra("categoryName", context.getResources().getString(R.string.terms_of_use)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Done after super so the link's default underline is removed and its colour
                // replaced by purple.
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.purple));
            }

        };
        // The span covers the whole string, so the entire phrase "Terms of Use" is a single link.
        termsSs.setSpan(termsClick, 0, termsSs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Typeface.NORMAL gives the phrase regular weight, whatever the variable is called; flags
        // 0 leave default span behaviour.
        StyleSpan normalBold = new StyleSpan(Typeface.NORMAL);
        termsSs.setSpan(normalBold, 0, termsSs.length(), 0);

        SpannableString privacySs = new SpannableString("Privacy Policy");
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(context, InvitationActivity.class);
                    // Same flow as the terms link, keyed by "privacy_policy".
                    String url_privacy = CeekrGlobals.getInstance().getConfig().e + CeekrGlobals.getInstance().getConfig().q.getString("privacy_policy");
                    context.startActivity(intent.putExtra("url", url_privacy).putExtra("categoryName", context.getResources().getString(R.string.privacy_policy)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.purple));
            }

        };
        privacySs.setSpan(privacyClick, 0, privacySs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        normalBold = new StyleSpan(Typeface.NORMAL);
        privacySs.setSpan(normalBold, 0, privacySs.length(), 0);

        SpannableString gdprSs = new SpannableString("GDPR Policy");
        ClickableSpan gdprClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(context, InvitationActivity.class);
                    // Keyed by "gdpr_policy"; a failure is handled the same way as in the other
                    // two links.
                    String url_privacy = CeekrGlobals.getInstance().getConfig().e + CeekrGlobals.getInstance().getConfig().q.getString("gdpr_policy");
                    context.startActivity(intent.putExtra("url", url_privacy).putExtra("categoryName", context.getResources().getString(R.string.gdpr_policy)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.purple));
            }

        };
        gdprSs.setSpan(gdprClick, 0, gdprSs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        normalBold = new StyleSpan(Typeface.NORMAL);
        gdprSs.setSpan(normalBold, 0, gdprSs.length(), 0);

        // The result reads "Read Terms of Use, Privacy Policy and GDPR Policy.", and append keeps
        // the spans of each SpannableString.
        content.append("Read ");
        content.append(termsSs);
        content.append(", ");
        content.append(privacySs);
        content.append(" and ");
        content.append(gdprSs);
        content.append(".");
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not react.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvContinue = (TextView) findViewById(R.id.tv_continue);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        // Transparent background, full width, wrapped height
        Window window = getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, so only width and
        // height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        if (useFixedWidth) {
            // set dialog SIZE here
            // in this case width = 300 dp
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(300), FrameLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout mDialogView = (RelativeLayout) findViewById(R.id.layout_root);
            mDialogView.setLayoutParams(params);
        }

        // Both buttons share one listener, so that listener has to tell them apart by view id,
        // tv_continue or tv_cancel.
        tvContinue.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
    }

    /**
     * Uses the system display density and rounds; for example, 300 dp at density 2.0 gives 600 px
     * and at 1.5 gives 450 px.
     */
    private int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Takes effect only before the dialog is first shown, because onCreate copies the listener
     * onto the buttons a single time.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
