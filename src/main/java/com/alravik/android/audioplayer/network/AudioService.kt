/*
 * Retrofit GET that looks up a clip by external id, which is sent as the value query parameter.
 */
package com.alravik.android.audioplayer.network

import com.alravik.android.audioplayer.models.ContentAudio
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AudioService {

    @GET("https://omny.fm/api/orgs/YOUR_ORG_ID/clips/externalid")
    fun getAudio(@Query("value") contentId: String): Call<ContentAudio>
}
