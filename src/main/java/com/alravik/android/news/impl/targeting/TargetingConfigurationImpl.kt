/*
 * Holds the parsed targeting modules and inserts the ones that qualify into a news list. transform
 * reads the version and builds each module, and postProcess then drops modules that fail their own
 * check. mapInlineModules places the remaining displayed modules and records each chosen index in
 * that module's frontPos. getModuleByFrontPosition later maps a list index back to the module
 * placed there.
 */
package com.alravik.android.news.impl.targeting

import android.content.Context

import com.alravik.android.content.PostProcessable
import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.entities.targeting.TargetingConfigModule
import com.alravik.android.news.entities.targeting.TargetingConfiguration

import java.util.HashSet

open class TargetingConfigurationImpl(var context: Context) : TargetingConfiguration(), Transformer<Map<String, Any?>, TargetingConfigurationImpl>, PostProcessable {
    /**
     * Makes postProcess run its filtering only once per instance.
     */
    var postProcessed: Boolean = false
    var version: Double = 0.0
    var targetingConfigModules: MutableList<TargetingConfigModule> = mutableListOf()

    override fun mapInlineModules(
        context: Context,
        request: IncludeInlinesRequest
    ): IncludeInlinesResponse {
        val positions = HashSet<Int>()

        if (targetingConfigModules.size > 1) {
            // Sorting by requested index inserts lower indices first, so later insertions land
            // after earlier ones. Each comparison recomputes getPosition against the list as it is
            // before any insertion.
            targetingConfigModules.sortWith { o1, o2 ->
                compareValues(
                    o1.getPosition(
                        request.listItems,
                        request.module
                    ),
                    o2.getPosition(request.listItems, request.module)
                )
            }
        }

        targetingConfigModules.forEach { module ->
            if (module.isDisplayed(context, request.module)) {
                var position = module.getPosition(request.listItems, request.module)

                if (position != -1) {
                    // A collision moves to the next free index: two modules that both ask for 3
                    // get 3 and 4.
                    while (positions.contains(position)) position++

                    positions.add(position)

                    // An index past the end is appended instead of inserted. An index equal to
                    // size also ends up at the end through add(index).
                    if (position > request.listItems.size) {
                        module.toNewsListItem()?.run {
                             request.listItems.add(this)
                        }
                    } else {
                        module.toNewsListItem()?.run {
                            request.listItems.add(position, this)
                        }
                    }
                    // The index is recorded in positions and frontPos even when toNewsListItem
                    // returns null and nothing was inserted.
                    module.setFrontPosition(position)
                }
            }
        }
        return IncludeInlinesResponse().apply {
            this.positions = positions.toList()
            listItems = request.listItems
        }
    }

    fun getModuleByFrontPosition(pos: Int): TargetingConfigModule? {
        targetingConfigModules.forEach {
            // Modules that were never placed hold -1, so they are skipped and never match.
            if (it.frontPos != -1 && it.frontPos == pos) {
                return it
            }
        }
        return null
    }

    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>?): TargetingConfigurationImpl {
        input?.run {
                try {
                    // A missing version is raised as ClassCastException so that the catch below
                    // reports it as InvalidEntityException.
                    this@TargetingConfigurationImpl.version = get("version") as Double?
                        ?: throw ClassCastException("version is missing")
                    val modules = get("modules") as List<*>

                    // An entry that is not a map reaches transform as null and yields a module
                    // with default, disabled fields. Any exception while building one module skips
                    // only that module.
                    modules.forEach { module ->
                        try {
                            targetingConfigModules.add(
                                TargetingConfigModuleImpl(
                                    context
                                ).transform(module as? Map<String, Any?>)
                            )
                        } catch (e: Exception) {
                            // a module that fails to parse is skipped
                        }
                    }

                } catch (e: ClassCastException) {
                    throw InvalidEntityException(
                        "Element is wrong type",
                        e
                    )
                }
            }
        return this
    }

    override fun postProcess(): Boolean {
        var success = true
        if (!postProcessed) {
            // retainAll keeps the modules whose postProcess returns true and returns true if it
            // removed any, so success becomes false once a module is dropped. An
            // InvalidEntityException thrown by a module propagates.
            success = success && !targetingConfigModules.retainAll { module ->
                module.postProcess()
            }
            postProcessed = true
        }
        return success
    }
}
