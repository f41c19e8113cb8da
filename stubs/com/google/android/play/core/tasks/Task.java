// Stand-in for the Play in-app review library's asynchronous task: not the library; only the
// members the review helper calls.
package com.google.android.play.core.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    /** The listener is called on the main thread, also when the task has already completed. */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
