/*
 * Uses FrontAdModule's ad slot but with poster position names, no section URL or listeners, and a
 * "SimpleFront" log tag.
 */
package com.alravik.android.news.ui.view.frontmodule.ad

import android.content.Context

class SimpleFrontAdModule(context: Context, adCount: Int, cst: String?, ssts: String?, logString: String = "SimpleFront") :
        FrontAdModule(context, adCount, cst, ssts, logString = logString) {

    override fun getAdPosition(adCount: Int): String {
                return if (adCount == 0) "section_front_top_poster" else  "section_front_bottom_poster"
    }
}
