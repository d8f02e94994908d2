/*
 * Holds optional search filters and turns them into an escaped JSON string through
 * toEscapedString. That method first copies a lone contentType or tagId into its list field, then
 * writes each non-null field under a fixed key. It finally runs escapeQuotes over the whole JSON
 * text, so every structural quote comes out backslash-escaped. The query text is escaped once
 * before it goes into the object and again with the rest of the text. Nulls are left out, while an
 * empty list is written as [].
 */
package com.alravik.android.content.news.articles.impl.contentapi

import org.json.JSONArray
import org.json.JSONObject

private const val CONTENT_TYPES = "types"
private const val TAG_IDS = "tag_ids"
private const val SITE_CODE = "site_code"
private const val SITE_CODES = "site_codes"
private const val CONTENT_PROTECTION_STATE = "contentProtectionState"
private const val CONTENT_PROTECTION_STATES = "contentProtectionStates"
private const val FRONT_NAMES = "frontNames"
private const val EXCLUDED_ASSETIDS = "excludedAssetIds"
private const val NO_CONTENT_SOURCE_CODES = "not_content_source_codes"
private const val NOT_IDS = "not_ids"
private const val EXCLUDED_ASSETS = "excluded_assets"
private const val CURSOR = "cursor"
private const val SIZE = "size"
private const val TIME_AGO = "time_ago"
private const val DECAY_SCALE = "decayScale"
private const val QUERY = "query"
private const val NO_OLDER_THAN = "no_older_than"
private const val NO_OLDER_THAN_CAMELCASE = "noOlderThan"
private const val IDS = "ids"


/**
 * Each field is a mutable var with a null default. Null means the filter is omitted, and the
 * constructor does no checking.
 */
class SearchParameters @JvmOverloads constructor(
        var contentType: String? = null,
        var contentTypes: List<String>? = null,
        var tagId: String? = null,
        var tagIds: List<String>? = null,
        var size: Int? = null,
        var siteCode: String? = null,
        var siteCodes: List<String>? = null,
        var contentProtectionState: List<String>? = null,
        var contentProtectionStates: List<String>? = null,
        var timeAgo: String? = null,
        var decayScale: String? = null,
        var noOlderThan: String? = null,
        var noOlderThanCamel: String? = null,
        var query: String? = null,
        var notContentSourceCodes: List<String>? = null,
        var ids: List<String>? = null,
        var cursor: String? = null,
        var frontNames: List<String>? = null,
        var excludedAssetIds: List<String>? = null,
        var notIds: List<String>? = null,
        var excludedAssets: Collection<String>? = null) {

    // Escapes every double quote that is not already preceded by a backslash
    private fun escapeQuotes(string:String): String {
        // This is the fast path. A string with no double quote is returned as it is, so "{}" from
        // an empty parameter set passes straight through.
        if(string.contains( "\"")) {
            var escaped = StringBuilder()
            var length = string.length
            var pos = 0
            var prevBackslash = false
            while (pos < length) {
                var c = string[pos++]
                // For example, a"b becomes a\"b. The input a\"b is left alone because its quote
                // follows a backslash.
                if(!prevBackslash && c == '"'){
                    escaped.append('\\').append('"');
                }else{
                    escaped.append(c)
                }
                // Only the character just before a quote decides whether that quote is escaped.
                // Earlier backslashes have no effect.
                prevBackslash = c == '\\'
            }

            return escaped.toString()
        }else {
            return string
        }
    }

    fun toEscapedString(): String {
        // Fall back to the single contentType when no list of contentTypes is given
        if(contentType != null && contentTypes == null){
            // This writes into the field, so the fallback stays after the call. If contentType is
            // changed later, the next call still sends the old list, because contentTypes is no
            // longer null.
            contentTypes = listOf(contentType!!)
        }

        // Serialize the contentTypes parameter, if it exists
        var jsonObject = JSONObject()
        if(contentTypes != null) {
            var jsonArray = JSONArray(contentTypes)
            jsonObject.put(CONTENT_TYPES, jsonArray)
        }

        // Fall back to the single tagId when no list of tagIds is given
        if(tagId != null && tagIds == null){
            // This sets the field the same way, so tagIds keeps the first tagId seen.
            tagIds = listOf(tagId!!)
        }

        // Serialize the tagIds parameter, if it exists
        if (tagIds != null){
            var jsonArray = JSONArray(tagIds)
            jsonObject.put(TAG_IDS, jsonArray)
        }

        // The singular and plural site keys are set independently. If both fields are set, both
        // keys are written.
        if (siteCode != null) {
            jsonObject.put(SITE_CODE, siteCode)
        }

        if (siteCodes != null) {
            var jsonArray = JSONArray(siteCodes)
            jsonObject.put(SITE_CODES, jsonArray)
        }

        // The singular field holds a list too, and it is written as an array under its own key
        // next to the plural one.
        if(contentProtectionState != null){
            var jsonArray = JSONArray(contentProtectionState)
            jsonObject.put(CONTENT_PROTECTION_STATE, jsonArray)
        }

        if(contentProtectionStates != null){
            var jsonArray = JSONArray(contentProtectionStates)
            jsonObject.put(CONTENT_PROTECTION_STATES, jsonArray)
        }

        if(frontNames != null){
            var jsonArray = JSONArray(frontNames)
            jsonObject.put(FRONT_NAMES, jsonArray)
        }

        if(excludedAssetIds != null){
            var jsonArray = JSONArray(excludedAssetIds)
            jsonObject.put(EXCLUDED_ASSETIDS, jsonArray)
        }

        if (notIds != null) {
            var jsonArray = JSONArray(notIds)
            jsonObject.put(NOT_IDS, jsonArray)
        }

        if(excludedAssets != null) {
            // A Collection is accepted here, and the array follows its iteration order.
            var jsonArray = JSONArray(excludedAssets)
            jsonObject.put(EXCLUDED_ASSETS, jsonArray)
        }

        if(size != null){
            // The size is written as a JSON number, not as a string, for example "size":10.
            jsonObject.put(SIZE, size!!.toInt())
        }

        if (timeAgo != null) {
            jsonObject.put(TIME_AGO, timeAgo)
        }

        if (decayScale != null) {
            jsonObject.put(DECAY_SCALE, decayScale)
        }

        if(ids != null){
            val jsonArray = JSONArray(ids)
            jsonObject.put(IDS, jsonArray)
        }

        if (query != null) {
            jsonObject.put(QUERY, escapeQuotes(query!!))
        }

        if (noOlderThan != null) {
            jsonObject.put(NO_OLDER_THAN, noOlderThan)
        }

        if (noOlderThanCamel != null) {
            jsonObject.put(NO_OLDER_THAN_CAMELCASE, noOlderThanCamel)
        }

        if (notContentSourceCodes != null) {
            val jsonArray = JSONArray(notContentSourceCodes)
            jsonObject.put(NO_CONTENT_SOURCE_CODES, jsonArray)
        }

        if (cursor != null) {
            jsonObject.put(CURSOR, cursor)
        }
        val json = jsonObject.toString()
        // The final pass escapes every structural quote, so {"size":10} becomes {\"size\":10}.
        return escapeQuotes(json)
    }
}
