package com.lorvatec.ceekr.util;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class InAppReviewHelper
{
    private Activity activity;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Works in two steps: fetch ReviewInfo, then launch the flow with it. listener may be null. A
     * failed fetch calls onFailure, and InAppReviewUtils$1 handles the result of the launch.
     */
    public void requestReview(final ReviewListener listener)
    {
        final ReviewManager manager = ReviewManagerFactory.create(activity);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(new InAppReviewUtils$1(this, listener));

            } else
            {
                if (listener != null)
                {
                    listener.onFailure();
                }
            }
        });
    }

    public interface ReviewListener
    {
        void onSuccess();

        void onFailure();
    }

}
