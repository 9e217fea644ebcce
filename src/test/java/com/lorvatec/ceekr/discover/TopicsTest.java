/*
 * Drives the topics screen through its real entry point: a long press on an All Interests row
 * starts TopicsActivity, and the test builds that activity from the very intent it captured, so
 * the screen reads the extras the list actually sent. Each test signs in, opens a row, then waits
 * on the topics list before touching it; the saved choice is checked on the stub server's user
 * record.
 */
package com.lorvatec.ceekr.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.TopicsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class TopicsTest extends DiscoverTestSupport {

    /** Opens the topics of the interest at position in All Interests by a long press on its row. */
    private static TopicsActivity open(int position) {
        AllInterestsActivity interests = Robolectric.buildActivity(AllInterestsActivity.class).setup().get();
        RecyclerView list = interests.findViewById(R.id.rv_all_interests);
        // Rows are pressed only after the list holds all four interests; pressing earlier could
        // find no row at that position.
        waitFor(() -> count(list) == 4);
        row(list, position).performLongClick();
        Intent intent = shadowOf(interests).getNextStartedActivity();
        assertEquals(TopicsActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent rather than a fresh one is what carries the chosen
        // interest into the topics screen.
        return Robolectric.buildActivity(TopicsActivity.class, intent).setup().get();
    }

    /** Topics are toggled and saved, and the screen returns to all interests. */
    @Test
    public void toggleSaveAndReturn() {
        login("alice@ceekr.test", "secret12");
        TopicsActivity activity = open(0);
        RecyclerView topics = activity.findViewById(R.id.rv_topics);
        waitFor(() -> count(topics) == 3);
        // Rows 1 and 2 of the three are toggled; the server is then expected to hold exactly those
        // two, in that order, under the key 1.
        row(topics, 1).findViewById(R.id.topic_name).performClick();
        row(topics, 2).findViewById(R.id.topic_name).performClick();
        ArrayList<View> save = new ArrayList<>();
        // The Save control is found by its text, not by an id, searching from the window's decor
        // view, and the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();

        // Finishing is the sign that the save completed, so the server state is read only after
        // it.
        waitFor(() -> activity.isFinishing());
        assertEquals(Arrays.asList(12, 13), server.state.userByEmail("alice@ceekr.test").interestTopics.get(1));
        assertEquals(AllInterestsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An interest without topics shows the empty text and nothing to save. */
    @Test
    public void interestWithoutTopics() {
        login("alice@ceekr.test", "secret12");
        TopicsActivity activity = open(2);
        waitFor(() -> activity.findViewById(R.id.tv_topics_empty).getVisibility() == View.VISIBLE);
        assertTrue(count(activity.findViewById(R.id.rv_topics)) == 0);
    }
}
