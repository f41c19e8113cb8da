/*
 * Defines the status strings a review request reports, and the callback that receives each status
 * with a message.
 */
package com.beltadex.vwox;

public interface JReviewStatusListener {
    String InReviewEnd = "InReviewEnd";
    String InReviewFail = "InReviewFail";
    String OpenStore_Success = "OpenStore_Success";
    String OpenStore_Fail = "OpenStore_Fail";
    String Error = "Error";

    void onStatus(String status, String msg);
}
