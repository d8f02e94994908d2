/*
 * Adapts a Retrofit call to the cancelable-request contract by passing cancellation and its status
 * through to the wrapped call.
 */
package com.alravik.android.content;

import retrofit2.Call;

public class CancelableRetrofitCall implements CancelableRequest {


    private Call<?> retrofitCall;

    public CancelableRetrofitCall(Call<?> retrofitCall) {
        this.retrofitCall = retrofitCall;
    }

    @Override
    public void cancel() {
        // A null call can't be canceled, so cancel does nothing and isCanceled reports false.
        if (retrofitCall != null) {
            retrofitCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        if (retrofitCall != null) {
            return retrofitCall.isCanceled();
        }
        return false;
    }

}
