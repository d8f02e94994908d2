/*
 * Parses a template from a map, keeping its type string and attributes. The attribute
 * implementation is picked from the type, and building and post-processing are handed to those
 * attributes.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.entities.targeting.Template
import com.alravik.android.news.impl.targeting.AttributesFactory
import com.alravik.android.news.impl.targeting.TransformUtil
import com.alravik.android.news.ui.view.model.NewsListViewModel

class TemplateImpl(val context: Context) : Template {
    var type = ""
    var attributes: Template.Attributes? = null
    override fun build(): NewsListViewModel.NewsListItem? {
        return attributes?.build()
    }

    override fun transform(input: Map<String, *>): TemplateImpl {
        TransformUtil.transform({
            it["type"]?.let{
                this.type = it as String
            }

            // The type key is read just above, so when both keys are present the factory gets this
            // input's type; otherwise it gets the earlier value, initially empty.
            it["attributes"]?.let{
                this.attributes = AttributesFactory.create(this.type, context).transform(it as Map<String, *>)
            }
        }, input, javaClass.simpleName )
        return this
    }

    @Throws(InvalidEntityException::class)
    override fun postProcess(): Boolean {
        // With no attributes parsed, post-processing counts as passed.
        return attributes?.postProcess() ?: true
    }
}
