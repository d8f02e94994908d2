package com.alravik.android.content;

/**
 * A request that is built first and started by submit(), which hands back the handle to cancel it.
 */
public interface CancelableRetrofitRequest extends CancelableRequest {
    CancelableRequest submit();
}
