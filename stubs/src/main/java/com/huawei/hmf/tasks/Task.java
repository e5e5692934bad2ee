// Plain stand-in for the HMS task type: an already-completed task holding either a result or an
// exception; listeners for the matching outcome are called at once.
package com.huawei.hmf.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with {@code result} (null for Task&lt;Void&gt;). */
    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with {@code exception}. */
    public static <T> Task<T> failure(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
