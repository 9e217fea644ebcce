package com.lorvatec.ceekr.post;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the post tests share: signing in through IdentifyingUser and opening a post as the router
 * does.
 */
abstract class PostTestSupport extends AppTestBase {

    static final int ALICE = 1;

    static void login(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
    }

    /** Opens post id of the given type and waits until it is shown. */
    static PostDetailActivity openPost(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("bundle_activity_id", id)
                .putExtra("bundle_activity_type", type);
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        waitFor(() -> ((android.widget.TextView) activity.findViewById(R.id.tv_post_title)).length() > 0);
        return activity;
    }

    /** Lets the screen lay out, so that list rows exist. */
    static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View row(PostDetailActivity activity, int listId, int position) {
        layOut();
        return ((RecyclerView) activity.findViewById(listId)).getLayoutManager().findViewByPosition(position);
    }
}
