/*
 * Starts a rating request for the given activity and reports the outcome through the listener. The
 * in-app path asks the review manager for a review flow and launches it when that request
 * succeeds. It then reports the end of the flow whether or not the user rated, and reports
 * InReviewFail if the request fails. The store path builds a market details link for the app's own
 * package, limits it to the Play Store package and starts it. It reports success at once, or the
 * exception text on failure.
 */
package com.beltadex.vwox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.torlenex.game.common.utils.JUtils;
import com.safedk.android.utils.Logger;

public class JSocialAppReviewAdapter {
    public void action(Activity activity, JReviewType reviewType, Boolean enableTest, JReviewStatusListener listener) {
        if (reviewType.equals(JReviewType.In_Review)) {
            //调试包且启用测试时使用测试专用FakeReviewManager
            ReviewManager reviewManager;
            // The fake manager is used only when JUtils.isDebug returns true and enableTest is
            // true; in every other case the real Play review manager is created.
            if (JUtils.isDebug(activity) && enableTest)
                reviewManager = new FakeReviewManager(activity);
            else
                reviewManager = ReviewManagerFactory.create(activity);

            reviewManager.requestReviewFlow().addOnCompleteListener((task) -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener((Task<Void> task1) -> {

                        //注意：无论用户进行评分与否都只回调流程结束
                        listener.onStatus(JReviewStatusListener.InReviewEnd, "应用内评价流程结束，无法获取用户是否评价的结果，正常现象。");
                    });

                } else {
                    //这里可能被限制Api拉起内评对话框
                    listener.onStatus(JReviewStatusListener.InReviewFail, "应用内评价流程无法进行，可能已被限制Api拉起，此时可主动调用OpenStore_Review选项跳转商店详情页评价。");
                }
            });

        }

        if (reviewType.equals(JReviewType.OpenStore_Review)) {
            try {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
                // Success is reported as soon as the start call returns, so it confirms only the
                // launch; nothing is reported when the user comes back.
                listener.onStatus(JReviewStatusListener.OpenStore_Success, "跳转商店详情页成功，离开游戏，返回游戏时无回调");
            } catch (Exception e) {
                listener.onStatus(JReviewStatusListener.OpenStore_Fail, e.toString());
            }
        }
    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped without starting anything or signalling the caller.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
