/*
 * Lets callers cancel a pending request and check whether it was canceled.
 */
package com.alravik.android.content;

public interface CancelableRequest {

    void cancel();

    boolean isCanceled();

}
