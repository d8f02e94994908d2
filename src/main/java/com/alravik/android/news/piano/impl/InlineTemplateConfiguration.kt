/*
 * Builds an InlineTemplateConfig from a loosely typed map, and returns the tablet or phone
 * position depending on the device flag passed to getPosition.
 */
package com.alravik.android.news.piano.impl

import com.alravik.android.news.piano.entities.InlineTemplateConfig

class InlineTemplateConfiguration(override val tabletPosition: Int,
    override val phonePosition: Int, override val enabled: Boolean,
    override val blockerTemplateId: String
) : InlineTemplateConfig {
    override fun getPosition(isTablet: Boolean): Int {
        return if (isTablet) {
            tabletPosition
        } else {
            phonePosition
        }
    }

    companion object {
        fun fromConfig(temp: Any?): InlineTemplateConfig {
            if (temp == null) {
                // A null config gives zero positions, disabled and an empty blocker id.
                return InlineTemplateConfiguration(0, 0, false, "")
            } else {
                // Any non-null value must be a map, or the cast fails; a missing "positions" map
                // gives -1 for both positions.
                val map = temp as MutableMap<String, Any>
                val positions = map.get("positions") as? Map<String, Any> ?: emptyMap()

                // enabled is true only for the Boolean true, and a position that is not an Int
                // falls back to -1, e.g. a Long 3 becomes -1.
                return InlineTemplateConfiguration(
                    positions.get("tablet") as? Int ?: -1,
                    positions.get("phone") as? Int ?: -1,
                    map.get("enabled") == true,
                    map.get("blocker_templateId") as? String ?: ""
                )
            }
        }
    }
}
