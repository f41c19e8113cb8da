// Stand-in for the Play in-app review library's review token: not the library; a plain value
// handed from the review request to the review launch.
package com.google.android.play.core.review;

public class ReviewInfo {
}
