/*
 * Contract for entities with a post-processing step that returns a Boolean and may throw
 * InvalidEntityException.
 */
package com.alravik.android.content

import com.alravik.android.exceptions.InvalidEntityException

interface PostProcessable {
    @Throws(InvalidEntityException::class)
    fun postProcess(): Boolean
}
