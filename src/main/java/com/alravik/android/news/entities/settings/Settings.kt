/*
 * Entry points that turn a JSON stream into settings objects, using the app's shared Jackson
 * ObjectMapper from Parser. Mapping or I/O errors pass to the caller as the declared exceptions.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.JsonMappingException
import com.alravik.android.content.Parser

import java.io.IOException
import java.io.InputStream

object Settings {

    @JvmStatic
    @Throws(IOException::class, JsonParseException::class, JsonMappingException::class)
    fun parsePreferenceStructure(stream: InputStream): PreferenceScreen {
        val objectMapper = Parser.getObjectMapper()
        // The root must deserialize as a PreferenceScreen, and its children are resolved
        // polymorphically through the "type" property.
        val screen = objectMapper.readValue(stream, PreferenceScreen::class.java)
        return screen
    }

    @JvmStatic
    @Throws(IOException::class, JsonParseException::class, JsonMappingException::class)
    fun parsePreferenceElement(stream: InputStream): PreferenceElement {
        val objectMapper = Parser.getObjectMapper()
        // Reads a single element whose concrete class is chosen by its "type" property.
        val element = objectMapper.readValue(stream, PreferenceElement::class.java)
        return element
    }
}
