/*
 * Turns the Play Billing details of one subscription SKU into display text. The init block reads
 * the price, the ISO 8601 periods, the free-trial days and the introductory offer from SkuDetails.
 * It turns periods into words through parsePeriod and numberWord, then builds priceText and a
 * promotionText in which a free trial takes precedence over an introductory price.
 */
package com.alravik.android.subscriptions

import com.android.billingclient.api.SkuDetails
import java.util.Locale

class SubscriptionDetails(val sku: String, val skuDetails: SkuDetails) {
    val price: String
    val period: String?
    val freeTrialPeriodDays: Int
    val introPrice: String
    val introPriceCycles: Int
    val introPeriod: String?
    val introPeriodInMillis: Long
    val priceText: String?
    val promotionText: String?

    init {
        price = skuDetails.price
        period = parsePeriod(skuDetails.subscriptionPeriod)
        freeTrialPeriodDays = parseIsoDurationDays(skuDetails.freeTrialPeriod)
        // Only the substring $0.99 is rewritten, so a formatted price of $0.99 becomes 99¢ and any
        // other price is kept as given.
        introPrice = skuDetails.introductoryPrice.replace("\$0.99", "99¢")
        introPriceCycles = skuDetails.introductoryPriceCycles
        introPeriod = parsePeriod(skuDetails.introductoryPricePeriod)
        introPeriodInMillis = parsePeriodInMillis(skuDetails.introductoryPricePeriod)

        // For example a price of 4.99 with subscription period P1M gives 4.99/Month; a period that
        // parsePeriod rejects leaves this null.
        priceText = if (price.isNotBlank() && period != null) "${price}/${period}" else null

        promotionText = when {
            freeTrialPeriodDays != 0 -> "(${freeTrialPeriodDays}-Day Free Trial)"

            introPrice.isNotBlank() &&
                    introPriceCycles != 0 &&
                    (introPeriod != null || period != null) ->  {

                // Shadows the outer period and prefers the intro period: introPrice 99¢ with one
                // cycle of P1M gives (99¢ for the first month), while three cycles give (99¢/Month
                // for the first 3 Months).
                val period = introPeriod ?: period ?: ""
                if (introPriceCycles == 1) {
                    "(${introPrice} for the first ${period.toLowerCase(Locale.ROOT)})"
                } else {
                    "(${introPrice}/${period} for the first ${introPriceCycles} ${period}s)"
                }
            }

            else -> null
        }
    }

    private fun parsePeriod(periodString: String?): String? {
        periodString ?: return null
        val parts = periodPattern.matcher(periodString)
        return if (parts.matches()) {
            val period = when (parts.group(2)) {
                "D" -> "Day"
                "W" -> "Week"
                "M" -> "Month"
                "Y" -> "Year"
                else -> null
            }
            if (period != null) {
                // numberWord drops a count of 1 and spells out 2 to 9, so P1M gives Month, P3M
                // gives three Months and P12M gives 12 Months.
                val duration = numberWord(parts.group(1))
                return duration + (if (duration.isEmpty()) "" else " ") + period + (if (duration.isEmpty()) "" else "s")
            }
            null
        } else null
    }

    private fun parsePeriodInMillis(periodString: String?): Long {
        periodString ?: return 0L
        val parts = periodPattern.matcher(periodString)
        if (parts.matches()) {
            val period = when (parts.group(2)) {
                "D" -> 1
                "W" -> 7
                "M" -> 30
                "Y" -> 365
                else -> 0
            }
            // Months count as 30 days and years as 365, so P1M gives 30 × 86,400,000 =
            // 2,592,000,000 ms; a null or non-matching period gives 0.
            var duration = 0
            try {
                duration = parts.group(1)?.toInt()?: 0
            } catch (e:Exception) {}
            return duration * period * 86400000L
        }
        return 0L
    }

    private fun numberWord(count: String?):String {
        return when (count) {
            null -> ""
            "1" -> ""
            "2" -> "two"
            "3" -> "three"
            "4" -> "four"
            "5" -> "five"
            "6" -> "six"
            "7" -> "seven"
            "8" -> "eight"
            "9" -> "nine"
            else -> count
        }
    }

    /**
     * Parse a basic subset of possible ISO periods that will be used in the app, not the complete range of
     * possible patterns. Only designed to cover days and weeks.
     */
    fun parseIsoDurationDays(isoString: String): Int {
        // P1W3D takes weeks from the text before W and days from the text between W and D, giving
        // 7 + 3 = 10; P7D gives 7, unparseable numbers count as 0, and strings shorter than three
        // characters or not starting with P give 0.
        var result = 0
        if (isoString.length >= 3 && isoString.startsWith("P")) {
            var dayStart = 1
            val weekValue = isoString.indexOf('W')
            val dayValue = isoString.indexOf('D')
            var weeks = 0
            if (weekValue > 0) {
                weeks = isoString.substring(1, weekValue).toIntOrNull() ?: 0
                dayStart = weekValue + 1
            }
            var days = 0
            if (dayValue > 0) {
                days = isoString.substring(dayStart, dayValue).toIntOrNull() ?: 0
            }
            result = weeks * 7 + days
        }
        return result
    }
}
