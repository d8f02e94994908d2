/*
 * Fetches one audio clip by its external id through the Retrofit AudioService, which is created
 * from ContentRetriever's shared Retrofit instance. The call runs asynchronously, and the result
 * is handed to an AudioPlayerUtil.Listener.
 */
package com.alravik.android.audioplayer.network

import com.alravik.android.audioplayer.AudioPlayerUtil
import com.alravik.android.audioplayer.models.ContentAudio
import com.alravik.android.content.ContentRetriever
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioApi {

    private val service = ContentRetriever.getRetrofit().create(AudioService::class.java)

    fun getAudio(id: String, listener: AudioPlayerUtil.Listener) {

        service.getAudio(id)
            .enqueue(object: Callback<ContentAudio> {
                override fun onFailure(call: Call<ContentAudio>, t: Throwable) {
                    // A network or conversion failure is reported as a null clip instead of an
                    // exception.
                    listener.onComplete(null)
                }

                override fun onResponse(call: Call<ContentAudio>, response: Response<ContentAudio>) {
                    // Retrofit's body() is null for a non-2xx status, so HTTP errors also reach
                    // the listener as null.
                    listener.onComplete(response.body())
                }
            })
    }
}
