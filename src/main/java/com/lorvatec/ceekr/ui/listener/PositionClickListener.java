/*
 * Binds a fixed position to a click handler, so one shared callback can tell which item's view was
 * clicked; the position is captured at construction.
 */
package com.lorvatec.ceekr.ui.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onItemClick(int position, View view);
    }

    final ClickCallback callback;
    final int position;

    public PositionClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view along; a null callback throws here.
        callback.onItemClick(position, v);
    }
}
