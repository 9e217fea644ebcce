package com.lorvatec.ceekr.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.InviteFriendsActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteFriendsTest extends ConversationTestSupport {

    @Test
    public void shareInvite() {
        login("alice@ceekr.test", "secret12");
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        waitFor(() -> "ALICE1".equals(CeekrGlobals.getInstance().getSharedSettings().getString("referral_code", null)));
        invite.findViewById(R.id.btn_send_invitation).performClick();
        runFor(100);
        Intent next = shadowOf(invite).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }
}
