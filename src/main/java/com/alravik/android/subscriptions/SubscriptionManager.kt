package com.alravik.android.subscriptions

import java.util.regex.Pattern

/**
 * Matches ISO 8601 periods made of a count and a week, month or year unit, such as P1W or P3M.
 */
val periodPattern = Pattern.compile("^P(\\d+)([WMY])\$")
