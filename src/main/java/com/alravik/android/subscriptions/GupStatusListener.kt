/*
 * Forwards a GupStatus result to an optional StatusListener: status 200 passes true with the
 * subscription details, 500 gives onError(false), any other status gives onError(true), and
 * exceptions give onError(false, e); with a null listener every call is dropped.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.gup.impl.GupStatus

internal class GupStatusListener(private val listener: StatusListener? = null) : ContentRetrievalListener<GupStatus> {

    override fun onResponse(data: GupStatus) {
        if (data.status == 200) {
            listener?.onResponse(true, data.subscription_details)
        } else {
            listener?.onError(data.status != 500)
        }
    }

    override fun onError(e: Exception) {
        listener?.onError(false, e)
    }
}
