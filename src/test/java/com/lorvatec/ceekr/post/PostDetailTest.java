/*
 * Drives the post detail screen against the stub server. Each test signs in, opens a post by id
 * and type through openPost, acts on the views and then checks both what the screen shows and what
 * the server's state holds. Server answers arrive later, so each action is followed by a waitFor
 * on a visible change before the server state is asserted. The tests cover post and comment likes,
 * the library menu action, the hand-off to the share screen, mention markup in comments, a refused
 * comment edit and video playback.
 */
package com.lorvatec.ceekr.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.ActivityDetail;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.SharePostActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.presentation.view.fragments.EditCommentBottomSheet;
import com.lorvatec.ceekr.presentation.view.items.postDetail.PostCommentsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
public class PostDetailTest extends PostTestSupport {

    @Before
    public void signIn() {
        // Every test in this class starts with the session of user 1 (ALICE), which the like
        // assertions compare against.
        login("alice@ceekr.test", "secret12");
    }

    /** The post is read, liked, added to the library and handed to the share screen. */
    @Test
    public void readLikeAddToLibraryAndShare() {
        // Post 3 starts with one like that is not ALICE's, so her click takes the count from 1 to
        // 2.
        PostDetailActivity activity = openPost("3", "video");
        assertEquals("Carol Diaz", ((TextView) activity.findViewById(R.id.tv_actor_name)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_post_like_count)).getText().toString());

        activity.findViewById(R.id.cb_like_post).performClick();
        // The count changes only after the server answers, so the server's like list is checked
        // only after this wait.
        waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.tv_post_like_count)).getText().toString()));
        assertTrue(server.state.post(3).likes.contains(ALICE));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_like_post)).isChecked());

        // clickMenuItem dispatches the options item directly, without opening the overflow menu.
        shadowOf(activity).clickMenuItem(R.id.action_add_library);
        // The toast is the visible sign that the library call finished, and the server's library
        // then holds post id 3.
        waitFor(() -> "Added to your library".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state.userByEmail("alice@ceekr.test").library.contains(3));

        activity.findViewById(R.id.tv_share_post).performClick();
        // getNextStartedActivity takes the intent recorded by the share click, so only its target
        // and extras are checked here.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePostActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share_type_repost_ceekr", share.getStringExtra("bundle_share_type"));
        ActivityDetail.Objects object = share.getParcelableExtra("bundle_share_object");
        assertEquals("3", object.getPostId());
        assertEquals("How a bridge carries its load", object.getTitle());
    }

    /** A mention picked while typing is sent as markup, kept by the server and shown as a link to the profile. */
    @Test
    public void mentionIsResolvedIntoTheComment() {
        // Post 2 is a discussion with two comments, so a sent comment becomes the third, at index
        // 2.
        PostDetailActivity activity = openPost("2", "discussion");
        EditText comment = activity.findViewById(R.id.et_comment);
        RecyclerView suggestions = activity.findViewById(R.id.rv_mentions);
        // The connections arrive beside the post; typing again asks again.
        waitFor(() -> {
            // Each retry clears the field and types again, and the loop stops once exactly one
            // suggestion matches "@bo".
            comment.setText("");
            comment.append("Thanks @bo");
            return suggestions.getAdapter().getItemCount() == 1;
        });
        // Picking the row replaces the partial mention with the display name plus a trailing
        // space.
        row(activity, R.id.rv_mentions, 0).performClick();
        assertEquals("Thanks Bob Stone ", comment.getText().toString());

        activity.findViewById(R.id.iv_send_comment).performClick();
        waitFor(() -> server.state.comments(2).size() == 3);
        // The field showed only the plain name, but the server stores the mention as @[id:name]
        // markup, here for user 2.
        assertEquals("Thanks @[2:Bob Stone] ", server.state.comments(2).get(2).comment);

        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_comments)).getAdapter().getItemCount() == 3);
        TextView shown = row(activity, R.id.rv_comments, 2).findViewById(R.id.tv_user_comment);
        assertEquals("Thanks Bob Stone ", shown.getText().toString());
        Spanned spanned = (Spanned) shown.getText();
        // On display, the markup turns back into the name, and a ClickableSpan covers exactly that
        // name. The click opens the profile of the user id taken from the markup.
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("Bob Stone", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        link.onClick(shown);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("bundle_user_id"));
    }

    /** The server refuses an edit of someone else's comment; the comment stays as it was. */
    @Test
    public void editingSomeoneElsesCommentIsRefused() throws Exception {
        PostDetailActivity activity = openPost("2", "discussion");
        PostCommentsAdapter adapter = (PostCommentsAdapter) ((RecyclerView) activity.findViewById(R.id.rv_comments)).getAdapter();
        // Copies comment 0, which belongs to another user, into the sheet's arguments. An empty
        // friends list is enough because no mention is typed.
        ActivityDetail.Comment carols = new ActivityDetail.Comment(adapter.comments.get(0));
        EditCommentBottomSheet sheet = new EditCommentBottomSheet();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable("bundle_comment", carols);
        args.putParcelableArrayList("bundle_friends", new ArrayList<>());
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), null);
        // Idling the main looper lets the sheet's view exist before getView is used.
        layOut();

        ((EditText) sheet.getView().findViewById(R.id.et_edit_comment)).setText("Changed by Alice");
        sheet.getView().findViewById(R.id.tv_post).performClick();
        waitFor(() -> "You can only edit your own comments".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the server text at index 0 is unchanged and the sheet is still added,
        // so it was not dismissed.
        assertEquals("Someone who asks before telling, like @[2:Bob Stone]", server.state.comments(2).get(0).comment);
        assertTrue(sheet.isAdded());
    }

    /** Liking and unliking the post and a comment move their counts on the screen and on the server. */
    @Test
    public void likeAndUnlikeCounts() {
        // Post 1 starts with one like, ALICE's, so the first click unlikes it (1 to 0) and the
        // second likes it again (0 to 1).
        PostDetailActivity activity = openPost("1", "article");
        TextView count = activity.findViewById(R.id.tv_post_like_count);
        assertEquals("1", count.getText().toString());
        activity.findViewById(R.id.cb_like_post).performClick();
        waitFor(() -> "0".equals(count.getText().toString()));
        assertTrue(server.state.post(1).likes.isEmpty());
        activity.findViewById(R.id.cb_like_post).performClick();
        waitFor(() -> "1".equals(count.getText().toString()));
        // The cast selects the numeric assertEquals overload instead of comparing an int with an
        // Integer object.
        assertEquals(ALICE, (int) server.state.post(1).likes.get(0));

        // Comment 0 of post 2 starts with one like. One click empties its like list, which shows
        // that the like was ALICE's.
        PostDetailActivity discussion = openPost("2", "discussion");
        TextView commentLikes = row(discussion, R.id.rv_comments, 0).findViewById(R.id.tv_comment_like_count);
        assertEquals("1", commentLikes.getText().toString());
        row(discussion, R.id.rv_comments, 0).findViewById(R.id.cb_like_comment).performClick();
        waitFor(() -> server.state.comments(2).get(0).likes.isEmpty());
        // The row is looked up again inside the condition, so the check reads whichever view is
        // bound at that position after the update.
        waitFor(() -> "0".equals(((TextView) row(discussion, R.id.rv_comments, 0).findViewById(R.id.tv_comment_like_count)).getText().toString()));
    }

    /** Play asks the video's player config at the configured address and plays the SD file it lists. */
    @Test
    public void videoPlaysTheFileOfItsPlayerConfig() {
        PostDetailActivity activity = openPost("3", "video");
        activity.findViewById(R.id.iv_play_video).performClick();
        VideoView video = activity.findViewById(R.id.vv_post_video);
        // The URI is set only after the player config has been fetched, so the test waits for it
        // to become non-null.
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        // The file path comes from the SD entry of the config, resolved against the stub server's
        // base address.
        assertEquals(server.baseUrl() + "/video/76979871/sd.mp4", shadowOf(video).getVideoURIString());
        assertFalse(activity.findViewById(R.id.iv_play_video).isShown());
    }
}
