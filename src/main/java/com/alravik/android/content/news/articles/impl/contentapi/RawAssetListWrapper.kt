/*
 * Presents an untyped value as a read-only list of string-keyed maps. The cast is checked once, at
 * construction, and every List member then delegates to the cast list, so a bad input fails early
 * instead of at first use.
 */
package com.alravik.android.content.news.articles.impl.contentapi

class RawAssetListWrapper(private val rawList: Any) : List<Map<String, Any>> {
    private val assetList : List<Map<String, Any>>

    init{
        // Only the outer List type can be checked here because of type erasure, so any non-list
        // input throws with no message. Element types are not checked until an element is used as
        // a map.
        assetList = rawList as? List<Map<String, Any>> ?: throw IllegalArgumentException()
    }

    override val size: Int
        get() = assetList.size

    override fun contains(element: Map<String, Any>): Boolean {
        return assetList.contains(element)
    }

    override fun containsAll(elements: Collection<Map<String, Any>>): Boolean {
        return assetList.containsAll(elements)
    }

    override fun get(index: Int): Map<String, Any> {
        return assetList.get(index)
    }

    override fun indexOf(element: Map<String, Any>): Int {
        return assetList.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return assetList.isEmpty()
    }

    override fun iterator(): Iterator<Map<String, Any>> {
        return assetList.iterator()
    }

    override fun lastIndexOf(element: Map<String, Any>): Int {
        return assetList.lastIndexOf(element)
    }

    override fun listIterator(): ListIterator<Map<String, Any>> {
        return assetList.listIterator()
    }

    override fun listIterator(index: Int): ListIterator<Map<String, Any>> {
        return assetList.listIterator(index)
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<Map<String, Any>> {
        return assetList.subList(fromIndex, toIndex)
    }

}
