package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import java.io.Serializable

/**
 * Jackson-mapped front module. Derived views are built lazily from the raw JSON lists on first get
 * and cached; a setter replaces the cache and stops derivation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LayoutModule(
        @JsonProperty("moduleDisplayName") var displayName: String? = null,
        @JsonProperty("moduleName") var name: String? = null,
        @JsonProperty("moduleAttributes") var attributes: ModuleAttributes? = null,
        @JsonProperty("contents") var rawContents: List<ContentContainer>? = null,
        @JsonProperty("realContents") var realContents: List<Content>? = null,
        @JsonProperty("assetIds") var rawAssetIds: List<IdContainer>? = null) : Serializable {
    @JsonIgnore
    private var assetIds: List<String>? = null
    private var contents: List<Content>? = null
    private var frontHeadlines: MutableMap<String, String> = LinkedHashMap()
    private var promoImageAssets: MutableMap<String, Image> = LinkedHashMap()

    fun setAssetIds(assetIds: List<String>?) {
        this.assetIds = assetIds
    }

    /**
     * Lazily collects ids from rawAssetIds in order, skipping null ids. Returns null when both are
     * null; an empty raw list yields an empty list that is cached.
     */
    fun getAssetIds(): List<String>? {
        if (assetIds == null && rawAssetIds != null) {
            val ids = ArrayList<String>()

            for (container in rawAssetIds!!) {
                if (container.id != null) {
                    ids.add(container.id!!)
                }
            }

            assetIds = ids
        }

        return assetIds
    }

    fun setContents(contents: List<Content>?) {
        this.contents = contents
    }

    /**
     * Rather than populating a list of [Article]s populate a list of [Content]s, we can do conversion to [Article]s
     * downstream .
     *
     * @return the contents
     */
    fun getContents(): List<Content>? {
        // realContents wins over rawContents when both are present. The result is cached, so later
        // changes to either raw list are not seen.
        if (contents == null && realContents != null) {
            contents = realContents
        } else if (contents == null && rawContents != null) {
            // There are no real contents, just container contents. So we need to convert them.
            val real = ArrayList<Content>(10)

            // Each container contributes its asset unchanged; a container whose asset is missing
            // or was rejected by its transform() is skipped.
            for (container in rawContents!!) {
                real.add(container.asset ?: continue)
            }

            contents = real
        }

        return contents
    }

    /**
     * The data source of the module attributes, or null when it is missing or blank.
     *
     * @return Big event front
     */
    val bigEventFront: String?
        get() = if (attributes != null && !attributes?.dataSource.isNullOrBlank()) attributes!!.dataSource else null

    /**
     * The data from value of the module attributes, or null when it is missing or blank.
     *
     * @return Big event module
     */
    val bigEventModule: String?
        get() = if (attributes != null && !attributes?.dataFrom.isNullOrBlank()) attributes!!.dataFrom else null

    fun setFrontHeadlines(frontHeadlines: MutableMap<String, String>) {
        this.frontHeadlines = frontHeadlines
    }

    fun getFrontHeadlines(): MutableMap<String, String> {
        // Rebuilt whenever the map is empty, so a module with no usable headlines rescans on every
        // call. Blank headlines and null ids are skipped; a duplicate id keeps the last headline,
        // in first-seen key order.
        if (frontHeadlines.isEmpty() && rawAssetIds != null && rawAssetIds!!.isNotEmpty()) {
            for (container in rawAssetIds!!) {
                val id = container.id ?: continue

                if (container.frontHeadline != null && !container.frontHeadline.isNullOrBlank()) {
                    frontHeadlines[id] = container.frontHeadline!!
                }
            }
        }

        return frontHeadlines
    }

    fun setPromoImageAssets(promoImageAssets: MutableMap<String, Image>) {
        this.promoImageAssets = promoImageAssets
    }

    fun getPromoImageAssets(): MutableMap<String, Image> {
        // Only promo assets that are Image instances are kept; other Content types are dropped.
        // Like headlines, an empty map triggers a rescan each call and duplicate ids keep the last
        // entry.
        if (promoImageAssets.isEmpty() && rawAssetIds != null && rawAssetIds!!.isNotEmpty()) {
            for (container in rawAssetIds!!) {
                val id = container.id ?: continue

                if (container.promoImageAsset != null && container.promoImageAsset is Image) {
                    promoImageAssets[id] = container.promoImageAsset as Image
                }
            }
        }

        return promoImageAssets
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
