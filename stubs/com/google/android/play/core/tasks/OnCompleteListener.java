// Stand-in for the Play in-app review library's task completion listener: not the library; the
// callback the review helper passes as a lambda.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
