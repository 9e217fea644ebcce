/*
 * Binds the contact form layout without any data. It maps the layout's view ids to slots in a
 * binding array and casts each slot into the ContactFormBinding constructor, after which there is
 * nothing to update. Its dirty-flag methods keep the ViewDataBinding rebind cycle consistent:
 * construction sets the flag, invalidateAll requests a rebind, and executeBindings just clears it.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public class ContactFormBindingImpl extends ContactFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so there is no include table.
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is not listed
        // because it holds the root RelativeLayout, read from bindings[0] below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.rl_usrename, 3);
        sViewsWithIds.put(R.id.label_username, 4);
        sViewsWithIds.put(R.id.input_layout_username, 5);
        sViewsWithIds.put(R.id.input_username, 6);
        sViewsWithIds.put(R.id.username_error_message, 7);
        sViewsWithIds.put(R.id.rl_useremail, 8);
        sViewsWithIds.put(R.id.label_user_email, 9);
        sViewsWithIds.put(R.id.input_layout_email, 10);
        sViewsWithIds.put(R.id.input_user_email, 11);
        sViewsWithIds.put(R.id.subject_error_message, 12);
        sViewsWithIds.put(R.id.input_layout_message, 13);
        sViewsWithIds.put(R.id.input_message, 14);
        sViewsWithIds.put(R.id.message_error_message, 15);
        sViewsWithIds.put(R.id.rl_cancel_send, 16);
        sViewsWithIds.put(R.id.tv_cancel, 17);
        sViewsWithIds.put(R.id.space, 18);
        sViewsWithIds.put(R.id.tv_send, 19);
        sViewsWithIds.put(R.id.progress_message, 20);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags;

    public ContactFormBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 21 is the array length: root slot 0 plus id slots 1–20. A new id entry past slot 20
        // needs this count raised to stay inside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ContactFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing observable is bound, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[1],
                (TextInputLayout) bindings[10],
                (TextInputLayout) bindings[13],
                (TextInputLayout) bindings[5],
                (CustomFontEditText) bindings[14],
                (CustomFontEditText) bindings[11],
                (CustomFontEditText) bindings[6],
                (CustomFontTextView) bindings[9],
                (CustomFontTextView) bindings[4],
                (CustomFontTextView) bindings[15],
                (android.widget.ProgressBar) bindings[20],
                (android.widget.RelativeLayout) bindings[16],
                (android.widget.RelativeLayout) bindings[8],
                (android.widget.RelativeLayout) bindings[3],
                (Space) bindings[18],
                (CustomFontTextView) bindings[12],
                (Toolbar) bindings[2],
                (CustomFontTextView) bindings[17],
                (CustomFontTextView) bindings[19],
                (CustomFontTextView) bindings[7]);
        // -1 sets every bit, so hasPendingBindings reports work even before invalidateAll narrows
        // the flags to 0x1.
        this.mDirtyFlags = -1;

        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root layout's tag, then setRootTag(root) records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first rebind; because executeBindings binds nothing, that pass only clears
        // the flags.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag value this binding ever sets.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered, so no change can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole binding pass here; without it hasPendingBindings
            // would stay true after every rebind.
            mDirtyFlags = 0;
        }
    }
}
