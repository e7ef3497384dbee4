package com.gartetix.lib_base.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Short forms of big counts. */
object NumberFormatUtils {

    private val TEN_THOUSAND = BigDecimal(10000)
    private val HUNDRED_MILLION = BigDecimal(100000000)

    /**
     * Counts of 10000 and more in 万 and of 100000000 and more in 亿, with at most one decimal:
     * "9999" stays, "12345" gives "1.2万", "120000000" gives "1.2亿". Text that is no number is
     * returned as it is.
     */
    fun formatBigNum(num: String): String {
        val value = num.trim().toBigDecimalOrNull() ?: return num
        val (unit, suffix) = when {
            value >= HUNDRED_MILLION -> HUNDRED_MILLION to "亿"
            value >= TEN_THOUSAND -> TEN_THOUSAND to "万"
            else -> return num
        }
        return value.divide(unit, 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + suffix
    }
}
