// Stand-in for the in-read video SDK's body helper: its JavaScript sends request bodies URL-encoded.
@file:JvmName("Bodies")

package tv.melsadex.sdk.android.infeed

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

@Throws(UnsupportedEncodingException::class)
fun decodeBody(body: String): String = URLDecoder.decode(body, "UTF-8")
