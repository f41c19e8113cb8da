// Stand-in for the Play in-app review library's testing manager: not the library; the one plain
// review manager of these stand-ins (ReviewManagerFactory.create returns it too). The review
// request and launch both complete successfully, showing no dialog; each call prints one line,
// and completion listeners are posted to the main looper.
package com.google.android.play.core.review.testing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class FakeReviewManager implements ReviewManager {
    public FakeReviewManager(Context context) {
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        System.out.println("ReviewManager requestReviewFlow");
        return new SucceededTask<>(new ReviewInfo());
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("ReviewManager launchReviewFlow");
        return new SucceededTask<>(null);
    }

    /** A task that has already completed successfully with its result. */
    private static final class SucceededTask<T> extends Task<T> {
        private final T result;

        SucceededTask(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
