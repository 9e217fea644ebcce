/*
 * Holds one typed, public final reference to each view of a contact form layout. These are the app
 * bar and toolbar, the username, email and message inputs with their TextInputLayouts, labels and
 * error texts, the cancel and send controls, a spacer and a progress bar. A concrete subclass
 * finds the views and hands them to the protected constructor. That constructor passes
 * bindingComponent, root and localFieldCount on to ViewDataBinding and then only stores each view.
 * No bindable variables are declared, so these fields are all the binding exposes.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public abstract class ContactFormBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final TextInputLayout emailInputLayout;
    @NonNull
    public final TextInputLayout messageInputLayout;
    @NonNull
    public final TextInputLayout usernameInputLayout;
    @NonNull
    public final CustomFontEditText messageInput;
    @NonNull
    public final CustomFontEditText emailInput;
    @NonNull
    public final CustomFontEditText usernameInput;
    /**
     * Labels, error texts, cancelText and sendText all share the CustomFontTextView type, so the
     * compiler cannot catch a swap between any of them.
     */
    @NonNull
    public final CustomFontTextView emailLabel;
    @NonNull
    public final CustomFontTextView usernameLabel;
    @NonNull
    public final CustomFontTextView messageError;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout cancelSendLayout;
    @NonNull
    public final RelativeLayout emailLayout;
    @NonNull
    public final RelativeLayout usernameLayout;
    @NonNull
    public final Space space;
    @NonNull
    public final CustomFontTextView subjectError;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CustomFontTextView cancelText;
    @NonNull
    public final CustomFontTextView sendText;
    @NonNull
    public final CustomFontTextView usernameError;

    /**
     * Arguments are positional and many share a type: three CustomFontEditText, eight
     * CustomFontTextView and three RelativeLayout. A subclass passing them in another order still
     * compiles but stores the wrong view in a field, so any change to this order must be made in
     * every caller the same way.
     */
    protected ContactFormBinding(final Object bindingComponent, final View root, final int localFieldCount, final AppBarLayout appBar,
            final TextInputLayout emailInputLayout, final TextInputLayout messageInputLayout
            , final TextInputLayout usernameInputLayout, final CustomFontEditText messageInput
            , final CustomFontEditText emailInput, final CustomFontEditText usernameInput
            , final CustomFontTextView emailLabel, final CustomFontTextView usernameLabel
            , final CustomFontTextView messageError, final ProgressBar progressBar
            , final RelativeLayout cancelSendLayout, final RelativeLayout emailLayout, final RelativeLayout usernameLayout, final Space space
            , final CustomFontTextView subjectError, final Toolbar toolbar, final CustomFontTextView cancelText
            , final CustomFontTextView sendText, final CustomFontTextView usernameError) {
        // The super call must come before the final assignments; localFieldCount tells
        // ViewDataBinding how many observable fields it tracks.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.emailInputLayout = emailInputLayout;
        this.messageInputLayout = messageInputLayout;
        this.usernameInputLayout = usernameInputLayout;
        this.messageInput = messageInput;
        this.emailInput = emailInput;
        this.usernameInput = usernameInput;
        this.emailLabel = emailLabel;
        this.usernameLabel = usernameLabel;
        this.messageError = messageError;
        this.progressBar = progressBar;
        this.cancelSendLayout = cancelSendLayout;
        this.emailLayout = emailLayout;
        this.usernameLayout = usernameLayout;
        this.space = space;
        this.subjectError = subjectError;
        this.toolbar = toolbar;
        this.cancelText = cancelText;
        this.sendText = sendText;
        this.usernameError = usernameError;
    }
}
