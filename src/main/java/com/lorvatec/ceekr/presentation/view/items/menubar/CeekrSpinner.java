/*
 * Spinner that also tells its item-selected listener when code selects the position that is
 * already selected, a case where the stock Spinner stays silent. Both setSelection overloads
 * compare positions before calling super, then call the listener themselves only in that reselect
 * case.
 */
package com.lorvatec.ceekr.presentation.view.items.menubar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CeekrSpinner extends Spinner {

    public CeekrSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CeekrSpinner(Context context){
        super(context);
    }

    public CeekrSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // True when the requested position equals the current one, meaning a reselect. It must be
        // read before super.setSelection runs, because that call updates the selected position.
        boolean changed = (position == getSelectedItemPosition());
        super.setSelection(position);
        if (changed) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same reselect check as the single-argument overload, also taken before super changes the
        // selection.
        boolean changed = (position == getSelectedItemPosition());
        super.setSelection(position, animate);
        if (changed) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
