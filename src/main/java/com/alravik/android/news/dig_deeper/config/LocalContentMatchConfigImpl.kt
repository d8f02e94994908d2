/*
 * Turns the untyped local content match block from the app config into a
 * LocalContentMatchConfigImpl. The transform method walks the block's top-level entries, reads the
 * enabled flag and gathers the two string maps into locals. It copies those maps onto the result
 * only after the loop, and only if the flag ended up true. A null block, or one without a true
 * flag, yields the defaults: disabled with empty maps.
 */
package com.alravik.android.news.dig_deeper.config

class LocalContentMatchConfigImpl(

    override var isEnabled: Boolean = false,

    override var topicIdSiteCode: MutableMap<String, String> = mutableMapOf(),

    override var siteCodeDisplay: MutableMap<String, String> = mutableMapOf() ) : LocalContentMatchConfig {

  companion object {

    /**
     * Converts a local content match block in the app config into a LocalContentMatchConfigImpl.
     *
     * The block holds "enabled", a "tag_siteCode" map from topic id to site code and a
     * "siteCode_display" map from site code to display name. The maps are only kept when enabled.
     */


    @JvmStatic
    fun transform(localContentmatchBlock: Any?): LocalContentMatchConfig {

      // This default instance is returned unchanged when the block is null.
      val localContentConfigImpl = LocalContentMatchConfigImpl()

      if (localContentmatchBlock != null) {

        // The cast is unchecked, so a block that is not a Map throws here instead of falling back
        // to defaults.
        val rawLocalBlock = localContentmatchBlock as Map<*, *>

        val topicIdSiteCode = mutableMapOf<String, String>()

        val siteCodeDisplay = mutableMapOf<String, String>()


        // Keys other than the three handled below are ignored.
        val rawIter = rawLocalBlock.iterator()

        while (rawIter.hasNext()) {

          val rawEntry = rawIter.next()

          if (rawEntry.key == "enabled") {

            // A missing or non-Boolean value fails this cast and aborts the whole transform.
            localContentConfigImpl.isEnabled = rawEntry.value as Boolean

          }

          else if (rawEntry.key == "tag_siteCode") {

            val rawTagSiteCodeMapping = rawEntry.value as Map<*, *>

            val rawTagSiteCodeMappingIter = rawTagSiteCodeMapping.iterator()

            while (rawTagSiteCodeMappingIter.hasNext()) {

              val rawEntryTagSiteCodeMapping = rawTagSiteCodeMappingIter.next()

              // Every key and value must be a String, or the cast throws partway through building
              // the map.
              topicIdSiteCode.put(rawEntryTagSiteCodeMapping.key as String, rawEntryTagSiteCodeMapping.value as String)

            }

          }

          else if (rawEntry.key == "siteCode_display") {

            val rawSiteCodeDisplayMapping = rawEntry.value as Map<*, *>

            val rawSiteCodeDisplayMappingIter = rawSiteCodeDisplayMapping.iterator()

            while (rawSiteCodeDisplayMappingIter.hasNext()) {

              val rawEntrySiteCodeDisplay = rawSiteCodeDisplayMappingIter.next()

              siteCodeDisplay.put(rawEntrySiteCodeDisplay.key as String, rawEntrySiteCodeDisplay.value as String)

            }

          }



        }

        // This check runs after the loop, so the order of keys does not matter. For example,
        // "enabled" listed after "tag_siteCode" still keeps the gathered maps.
        if (localContentConfigImpl.isEnabled) {

          localContentConfigImpl.topicIdSiteCode = topicIdSiteCode

          localContentConfigImpl.siteCodeDisplay = siteCodeDisplay

        }

      }

      return localContentConfigImpl

    }

  }


}
