/*
 * Reposts post 1 from its detail screen to one connection, then checks the new post the stub
 * server stores. The intent recorded from the share click is used to build SharePostActivity
 * directly, so the friends list in its extras is the same list the connection is picked from.
 * After the share is sent, the test waits for the share screen to finish, then reads the repost
 * back from server state.
 */
package com.lorvatec.ceekr.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.presentation.view.ConnectionsCompletionView;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.SharePostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.State;

public class SharePostTest extends PostTestSupport {

    /** From a post's share button, the post is reposted to a chosen connection with a text. */
    @Test
    public void repostToAConnection() {
        login("alice@ceekr.test", "secret12");
        PostDetailActivity post = openPost("1", "article");
        // The share screen offers the connections once they have arrived beside the post.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each retry clicks share again to record a fresh intent. Clicks made before the
            // connections arrive carry an empty friends list.
            post.findViewById(R.id.tv_share_post).performClick();
            started[0] = shadowOf(post).getNextStartedActivity();
            return !started[0].<MentionUser>getParcelableArrayListExtra("bundle_friends").isEmpty();
        });
        Intent intent = started[0];

        SharePostActivity share = Robolectric.buildActivity(SharePostActivity.class, intent).setup().get();
        ((Spinner) share.findViewById(R.id.spn_share_post)).setSelection(1);
        ConnectionsCompletionView connections = share.findViewById(R.id.et_add_connection);
        ArrayList<MentionUser> friends = intent.getParcelableArrayListExtra("bundle_friends");
        // The first friend is added to the connections field as a chosen token, and the wait lets
        // the view register it.
        connections.addObject(friends.get(0));
        waitFor(() -> connections.getObjects().size() == 1);
        ((EditText) share.findViewById(R.id.et_post_comment)).setText("Worth a read");
        share.findViewById(R.id.tv_share).performClick();

        waitFor(share::isFinishing);
        assertEquals("The post was shared", ShadowToast.getTextOfLatestToast());
        // The repost is read back as post id 5. Its fields show the origin (post 1), the owner
        // (ALICE), the "#friend" type picked at spinner position 1, and the single recipient, user
        // 2.
        State.Post repost = server.state.post(5);
        assertEquals(Integer.valueOf(1), repost.origPostId);
        assertEquals(ALICE, repost.ownerId);
        assertEquals("#friend", repost.shareType);
        assertEquals(Collections.singletonList(2), repost.sharedWith);
        assertEquals("Worth a read", repost.sharedText);
    }
}
