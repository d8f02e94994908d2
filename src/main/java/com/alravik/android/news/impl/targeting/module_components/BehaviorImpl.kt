/*
 * Builds a list of behavior qualifiers from a map and qualifies only when every one of them does.
 * transform adds one qualifier for each known key with a non-null value, so calling it twice
 * appends duplicates rather than replacing them.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.entities.targeting.Behavior
import com.alravik.android.news.impl.targeting.TransformUtil

class BehaviorImpl : Behavior {
    companion object {
        // Test override of the subscribed qualifier.
        var testSubscribed: Boolean? = null
    }

    // List of behavior qualifiers
    var qualifiers = mutableListOf<Behavior.Qualifier>()

    override fun qualifies(context: Context): Boolean {
        // An empty list qualifies, since all() is true when there are no elements.
        return qualifiers.all { it.qualifies(context) }
    }

    override fun transform(input: Map<String, Any?>?): Behavior {

        TransformUtil.transform({ data: Map<String, Any?> ->
            if (data["adFreeMode"] != null) {
                qualifiers.add(AdFreeModeQualifier(data["adFreeMode"]!!))
            }
            if (data["subscribed"] != null) {
                qualifiers.add(SubscribedQualifier(data["subscribed"]!!))
            }
            if (data["secondCadence"] != null) {
                qualifiers.add(SecondCadenceQualifier(data["secondCadence"]!!))
            }

            if (data["recentSubscriptionCancellation"] != null) {
                // Only the key's presence counts here; its value is not passed on.
                qualifiers.add(RecentSubscriptionCancellationQualifier())
            }
        }, input, this.javaClass.simpleName)
        return this
    }

}
