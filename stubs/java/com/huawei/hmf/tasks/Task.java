/*
 * Stand-in for Huawei's com.huawei.hmf.tasks.Task (HMS task API, not served by any registry):
 * only the members this app calls, written from its callers. A task completes once, with a
 * result or an exception; listeners added later run at once on the caller's thread.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (!isSuccessful()) {
            listener.onFailure(exception);
        }
        return this;
    }

    /** Completes the task (the SDK side); a second completion is ignored. */
    public void setResult(T value) {
        List<OnSuccessListener<T>> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            toCall = new ArrayList<>(successListeners);
        }
        for (OnSuccessListener<T> l : toCall) {
            l.onSuccess(value);
        }
    }

    public void setException(Exception e) {
        List<OnFailureListener> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
            toCall = new ArrayList<>(failureListeners);
        }
        for (OnFailureListener l : toCall) {
            l.onFailure(e);
        }
    }
}
