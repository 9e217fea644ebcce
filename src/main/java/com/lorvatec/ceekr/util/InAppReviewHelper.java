package com.lorvatec.ceekr.util;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class InAppReviewHelper
{
    private Activity activity;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Works in two steps: fetch ReviewInfo, then launch the flow with it. listener may be null. A
     * failed fetch calls onFailure, and ReviewFlowCompleteListener handles the result of the launch.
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
                flow.addOnCompleteListener(new ReviewFlowCompleteListener(listener));

            } else
            {
                if (listener != null)
                {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * The launched flow completes whether or not the user left a review (the store does not tell),
     * so completion counts as success. listener may be null.
     */
    private class ReviewFlowCompleteListener implements OnCompleteListener<Void>
    {
        private final ReviewListener listener;

        ReviewFlowCompleteListener(ReviewListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Task<Void> task)
        {
            if (listener != null)
            {
                listener.onSuccess();
            }
        }
    }

    public interface ReviewListener
    {
        void onSuccess();

        void onFailure();
    }

}
