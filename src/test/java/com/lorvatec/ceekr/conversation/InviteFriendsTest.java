/*
 * Checks the invite flow end to end. After Alice signs in, the referral code lands in shared
 * settings. The send button then builds the long link through the shadowed link service and opens
 * a share chooser, and the track button opens the invited-friends list. The shadow keeps the
 * request bundle in a static field, which the test reads once the chooser has appeared.
 */
package com.lorvatec.ceekr.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.ShadowDynamicLinksService;
import com.lorvatec.ceekr.presentation.view.activities.InviteFriendsActivity;
import com.lorvatec.ceekr.presentation.view.activities.InvitedFriendsActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The invite screen fetches the referral code, builds the long Dynamic Link with it and shares
 * the short link. The short link comes from Google's server, which ShadowDynamicLinksService stands
 * in for.
 */
@Config(shadows = ShadowDynamicLinksService.class)
public class InviteFriendsTest extends ConversationTestSupport {

    @Test
    public void sharesAShortLinkCarryingTheReferralCode() {
        login("alice@ceekr.test", "secret12");
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // The referral code arrives asynchronously and is stored under referral_code; the long
        // link is built with it, so the test waits for it before clicking.
        waitFor(() -> "ALICE1".equals(CeekrGlobals.getInstance().getSharedSettings().getString("referral_code", null)));

        invite.findViewById(R.id.btn_send_invitation).performClick();
        // A one-element array lets the lambda keep the intent it polled, since locals captured by
        // a lambda must be effectively final.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(invite).getNextStartedActivity()) != null);

        Uri longLink = ShadowDynamicLinksService.requested.getParcelable("dynamicLink");
        assertEquals("ceekr.page.link", longLink.getHost());
        // The link parameter is the deep-link target: the stub server's base URL, the home path
        // and the referral code as referred_by.
        assertEquals(server.baseUrl() + "/home?referred_by=ALICE1", longLink.getQueryParameter("link"));
        assertEquals("com.lorvatec.ceekr", longLink.getQueryParameter("apn"));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text joins the user's name, a fixed sentence and the short link that the
        // shadow returns.
        assertEquals("Alice Walker wants you to join Ceekr,the only platform for Self-Discovery.\nhttps://ceekr.page.link/inv1",
                share.getStringExtra(Intent.EXTRA_TEXT));

        invite.findViewById(R.id.btn_track_invites).performClick();
        assertEquals(InvitedFriendsActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }
}
