/*
 * Reads a raw front map whose layoutModules each list asset entries by id. extractAssetIds
 * flattens those ids in module order. mergeAssets then walks the same entries in the same order,
 * expecting assets in that order, and attaches the matches to each module.
 */
package com.alravik.android.content.news.articles.impl.contentapi

class RawFrontWrapper(private val rawFront: Any) {
    private val frontMap : MutableMap<String, Any>?
    private val layoutModules : List<MutableMap<String, Any>>?

    init {
        frontMap = rawFront as? MutableMap<String, Any>
        layoutModules = frontMap?.get("layoutModules") as? List<MutableMap<String, Any>>
    }

    fun extractAssetIds() : List<String> {
        val assetIds = mutableListOf<String>()
        layoutModules?.forEach {
            // assembling a list of the asset ids
            val list = it["assetIds"] as? List<Map<String, Any>>
            list?.forEach {
                val assetId = (it["id"] as? String) ?: return@forEach

                assetIds.add(assetId)
            }
        }
        return assetIds
    }

    fun mergeAssets(assetList: RawAssetListWrapper) {
        // The counter is shared across all modules, so assets are matched by position in the
        // flattened order, not per module.
        var assetIndex = 0
        layoutModules?.forEach { layoutModule ->
            // if we've consumed all of the assets provided, stop the madness
            if (assetIndex < assetList.size) {
                val realContentList : MutableList<Map<String, Any>> = ArrayList()
                (layoutModule["assetIds"] as? List<Map<String, Any>>)?.forEach {
                    if (assetIndex >= assetList.size) {
                        return@forEach
                    }
                    val assetId =  (it["id"] as? String) ?: return@forEach
                    if (assetId == assetList[assetIndex]["id"]) {
                        mapOf("asset" to assetList[assetIndex])
                        realContentList.add(assetList[assetIndex])
                    }
                    // The counter advances for every entry with a string id, matched or not. For
                    // example, ids [a, b] against assets [a, c] attach only a.
                    assetIndex++
                }

                // add 'real contents' to the layoutModule if one was built
                if (realContentList.size > 0) {
                    // The cast in init keeps the original reference, so this writes into the
                    // caller's rawFront map.
                    layoutModule["realContents"] = realContentList
                }
            }
        }
    }
}
