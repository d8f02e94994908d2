package com.alravik.android.subscriptions

import com.android.billingclient.api.Purchase
import org.json.JSONArray
import org.json.JSONException

/**
 * A map of purchases keyed by SKU that can be written to a JSON string with
 * [toJson] and recreated from that string with [fromJson].
 */
internal class PurchaseCollection : HashMap<String, Purchase>() {

    /**
     * Converts the collection into a JSON string.
     *
     * @return the JSON string of the collection
     */
    fun toJson(): String {
        // Each purchase is stored as its originalJson string, so the output is an array of
        // strings, not nested objects.
        val jsonArray = JSONArray()
        for (purchase in this.values) {
            try {
                jsonArray.put(purchase.originalJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // An empty collection gives "[]".
        return jsonArray.toString()
    }

    companion object {
        private val serialVersionUID = -8712246703178923039L
        private val LOG_TAG = "PurchaseCollection"

        /**
         * Given a JSON string, this creates a PurchaseCollection.
         *
         * @param json a JSON String produced by toJson
         * @return a new PurchaseCollection
         */
        @Throws(JSONException::class)
        fun fromJson(json: String): PurchaseCollection {
            // Create the skuCollection
            val skuCollection = PurchaseCollection()
            // Throws JSONException for malformed input, so callers of fromJson must handle it.
            val jsonArray = JSONArray(json)
            var values = jsonArray.length()
            for (i in 0..values - 1) {
                // The signature is not kept by toJson, so rebuilt purchases carry an empty
                // signature.
                val purchase = Purchase(jsonArray.getString(i), "")
                // Purchases without a SKU are dropped, and a repeated SKU keeps the last entry in
                // the array.
                purchase.sku?.let {
                    skuCollection[it] = purchase
                }
            }
            return skuCollection
        }
    }
}
