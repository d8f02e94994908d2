/*
 * Runs a parsing block against an input map and turns any ClassCastException the block raises into
 * an InvalidEntityException that names the calling class.
 */
package com.alravik.android.news.impl.targeting

import com.alravik.android.exceptions.InvalidEntityException

class TransformUtil {
    companion object {
        @JvmStatic
        fun transform(
            predicate: (Map<String, Any?>) -> Unit,
            input: Map<String, Any?>?,
            className: String
        ) {
            // A null input skips the block entirely, so the caller's fields keep their current
            // values.
            input?.run {
                try {
                    predicate(this)
                } catch (e: ClassCastException) {
                    throw InvalidEntityException(
                        "Element is wrong type. Check $className",
                        e
                    )
                }
            }
        }
    }
}
