/*
 * Gives the raw map keys names, but private visibility limits their use to this file.
 */
package com.alravik.android.content.news.articles.impl.contentapi

private const val ASSET = "asset"
private const val ASSET_IDS = "assetIds"
private const val ID = "id"
private const val LAYOUT_MODULES = "layoutModules"
private const val LINKS = "links"
private const val REAL_CONTENTS = "realContents"
private const val TYPE = "type"
