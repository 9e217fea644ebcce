/*
 * Binds a contact overview to a scrolling layout with phone, email and web fields, and sends taps
 * on them to a ContactActionsHandler. Each setter stores its value, sets its bit in mDirtyFlags
 * under a lock and requests a rebind. executeBindings later takes and clears those bits and
 * updates only the views they cover. Three PositionClickListener instances share this object as
 * their callback. onItemClick reads the current presenter and contact at tap time, so a new
 * presenter needs no view update.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.ContactActionsHandler;
import com.lorvatec.ceekr.ui.listener.PositionClickListener;

public class ContactOverviewBindingImpl extends ContactOverviewBinding implements PositionClickListener.ClickCallback {

    /**
     * Both are handed to mapBindings as null, so no included layouts and no extra id-mapped views
     * are requested.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final NestedScrollView scrollRoot;
    @NonNull
    private final CustomFontTextView phoneText;
    @NonNull
    private final CustomFontTextView emailText;
    @NonNull
    private final LinearLayout webContainer;
    @NonNull
    private final CustomFontTextView webText;
    @Nullable
    private final View.OnClickListener webClickListener;
    @Nullable
    private final View.OnClickListener phoneClickListener;
    @Nullable
    private final View.OnClickListener emailClickListener;

    /**
     * Bit 0x1 is the presenter, 0x2 the contact overview and 0x4 a full rebind. The constructor's
     * call to invalidateAll replaces the -1 start value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ContactOverviewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects five tagged views from root into an array whose order the private constructor
        // relies on: 0 scroll root, 1 phone text, 2 email text, 3 web container, 4 web text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ContactOverviewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.scrollRoot = (NestedScrollView) bindings[0];
        // Clears the tag the layout used to locate this view, now that the reference is held in a
        // field.
        this.scrollRoot.setTag(null);
        this.phoneText = (CustomFontTextView) bindings[1];
        this.phoneText.setTag(null);
        this.emailText = (CustomFontTextView) bindings[2];
        this.emailText.setTag(null);
        this.webContainer = (LinearLayout) bindings[3];
        this.webContainer.setTag(null);
        this.webText = (CustomFontTextView) bindings[4];
        this.webText.setTag(null);
        setRootTag(root);
        // listeners
        webClickListener = new PositionClickListener(this, 3);
        // The id given to each listener is the value onItemClick switches on: 1 phone, 2 email, 3
        // web. The listeners exist before invalidateAll runs, so the first executeBindings can
        // attach them.
        phoneClickListener = new PositionClickListener(this, 1);
        emailClickListener = new PositionClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Any pending single bit is dropped, because 0x4 alone passes both masks in
                // executeBindings and redoes all its work.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        // Ids 2 and 3 cast the value, so a value of the wrong type throws ClassCastException. Any
        // other id returns false, which tells the caller the variable was ignored.
        if (2 == variableId) { // ContactFragment
            setPresenter((ContactActionsHandler) variable);
        } else if (3 == variableId) { // ContactOverview
            setContactOverview((PortalDetail.ContactOverview) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-rebind bit left by construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable com.lorvatec.ceekr.presentation.view.fragments.portalDetail.ContactActionsHandler presenter) {
        // Bit 0x1 passes neither the 0x6 nor the 0x4 test in executeBindings, so a presenter-only
        // rebind changes no view. Taps still reach the new presenter, because onItemClick reads
        // this field at tap time.
        this.presenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setContactOverview(@Nullable com.lorvatec.ceekr.presentation.model.portal.PortalDetail.ContactOverview contactOverview) {
        this.contactOverview = contactOverview;
        synchronized(this) {
            // Bit 0x2 passes the 0x6 test in executeBindings, so the three texts are rewritten on
            // the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the bits under the same lock the setters use, so a set made during this
        // pass keeps its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        PortalDetail.ContactOverview contactOverview = this.contactOverview;
        java.lang.String phoneContactPhone = null;
        java.lang.String emailContactEmail = null;
        java.lang.String webContactWeb = null;

        // Mask 0x6 means the contact changed or everything is invalid. A null contact leaves all
        // three strings null, and those nulls are written to the texts below.
        if ((dirtyFlags & 0x6L) != 0) {
            if (contactOverview != null) {
                phoneContactPhone = contactOverview.getPhone();
                emailContactEmail = contactOverview.getEmail();
                webContactWeb = contactOverview.getWeb();
            }
        }
        // Listeners are attached only on a full rebind, because they are created once in the
        // constructor and never replaced.
        if ((dirtyFlags & 0x4L) != 0) {
            this.phoneText.setOnClickListener(phoneClickListener);
            this.emailText.setOnClickListener(emailClickListener);
            this.webContainer.setOnClickListener(webClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.phoneText, phoneContactPhone);
            TextViewBindingAdapter.setText(this.emailText, emailContactEmail);
            TextViewBindingAdapter.setText(this.webText, webContactWeb);
        }
    }

    // Dispatches clicks by listener id: 1 phone, 2 email, 3 web
    @Override
    public final void onItemClick(int _mState, View callbackArg_0) {
        // Both values are read when the tap happens, and the tap is ignored if either is null.
        // Example: a tap on the web container arrives with id 3 and calls onWebClick with the
        // contact's current web value.
        ContactActionsHandler presenter = this.presenter;
        PortalDetail.ContactOverview contactOverview = this.contactOverview;

        switch(_mState) {
            case 2: {
                if (presenter != null && contactOverview != null) {
                    presenter.onEmailClick(contactOverview.getEmail());
                }
                break;
            }
            case 3: {
                if (presenter != null && contactOverview != null) {
                    presenter.onWebClick(contactOverview.getWeb());
                }
                break;
            }
            case 1: {
                if (presenter != null && contactOverview != null) {
                    presenter.onPhoneClick(contactOverview.getPhone());
                }
                break;
            }
        }
    }
}
