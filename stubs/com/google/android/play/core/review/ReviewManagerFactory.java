// Stand-in for the Play in-app review library's manager factory: not the library; it hands out
// the same plain manager as the testing one, whose flows complete successfully with no dialog.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
