/*
 * Checks that an in_app_review data push, received while the main screen is open, makes the app
 * call launchReviewFlow on that same activity. The ReviewManagerFactory shadow makes every created
 * manager a FakeReviewManager subclass that records the activity in the static launchedOn before
 * delegating. The test waits for that field to be set and then compares identity.
 */
package com.lorvatec.ceekr.notification;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvatec.ceekr.data.service.CeekrFirebaseMessagingService;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * An in_app_review push reaching the open main screen runs the review flow. Play Core's own
 * FakeReviewManager stands in for the store.
 */
@Config(shadows = InAppReviewTest.ShadowReviewManagerFactory.class)
public class InAppReviewTest extends NotificationTestSupport {

    /** The activity the last review flow was launched on. */
    static Activity launchedOn;

    /**
     * Replaces ReviewManagerFactory.create for this class's tests, so the app is handed a
     * FakeReviewManager rather than one backed by the store app.
     */
    @Implements(ReviewManagerFactory.class)
    public static class ShadowReviewManagerFactory {
        @Implementation
        public static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                    // The activity is recorded before delegating, so the test sees it as soon as
                    // the launch is requested.
                    launchedOn = activity;
                    return super.launchReviewFlow(activity, reviewInfo);
                }
            };
        }
    }

    @Test
    public void inAppReviewPushLaunchesTheReviewFlowOnTheMainScreen() {
        login("alice@ceekr.test", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("ceekr@fcm.googleapis.com").addData("action", "in_app_review").build());

        waitFor(() -> launchedOn != null);
        // assertSame, not assertEquals: the flow must run on the exact MainActivity instance built
        // above, not merely on one of its class.
        assertSame(main, launchedOn);
    }
}
