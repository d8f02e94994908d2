/*
 * Assembles a PianoConfig from a map, passing its fronts, article and meter entries to
 * InlineTemplateConfiguration.fromConfig so that each section is parsed the same way.
 */
package com.alravik.android.news.piano.impl

import com.alravik.android.news.piano.entities.InlineTemplateConfig
import com.alravik.android.news.piano.entities.PianoConfig

class PianoConfiguration(override val enabled: Boolean,
   override val fronts: InlineTemplateConfig,
   override val content: InlineTemplateConfig,
   override val meter: InlineTemplateConfig
) : PianoConfig {
    companion object {
        @JvmStatic
        fun fromConfig(temp: Map<String, Any>?): PianoConfiguration {
            return if (temp == null) {
                // A null map gives a disabled config whose three sections match what fromConfig
                // returns for a null section.
                PianoConfiguration(
                    false,
                    InlineTemplateConfiguration(0, 0, false, ""),
                    InlineTemplateConfiguration(0, 0, false, ""),
                    InlineTemplateConfiguration(0, 0, false, "")
                )
            } else {
                // The content section is read from the "article" key; any absent section key
                // passes null and so gets zero positions and disabled.
                PianoConfiguration(
                    temp.get("enabled") == true,
                    InlineTemplateConfiguration.fromConfig(temp.get("fronts")),
                    InlineTemplateConfiguration.fromConfig(temp.get("article")),
                    InlineTemplateConfiguration.fromConfig(temp.get("meter"))
                )
            }
        }
    }
}
