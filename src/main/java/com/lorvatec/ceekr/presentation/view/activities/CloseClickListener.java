/*
 * Click listener that finishes the InvitationActivity passed to its constructor, which closes that
 * screen whenever the attached view is tapped.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final InvitationActivity invitationActivity;

    CloseClickListener(InvitationActivity invitationActivity) {
        this.invitationActivity = invitationActivity;
    }

    @Override
    public void onClick(View v) {
        this.invitationActivity.finish();
    }
}
