/*
 * Packs a year and month into one Int, so comparison and stepping to the next month work on that
 * value.
 */
package com.telroro.client.model

/** Year in the upper bits, month (1..12) in the lowest four bits. */
@JvmInline
internal value class YearMonth(private val packed: Int) : Comparable<YearMonth> {

    init {
        require(year in 0..9999)
        require(month in 1..12)
    }

    constructor(year: Int, month: Int) : this(year shl 4 or month)

    val year: Int
        get() = packed shr 4

    val month: Int
        get() = packed and 0xF

    val nextMonth: YearMonth
        get() = if (month == 12) YearMonth(year + 1, 1) else YearMonth(year, month + 1)

    /**
     * Comparing packed values orders by year, then month, since month stays below the year bits.
     */
    override fun compareTo(other: YearMonth): Int = packed.compareTo(other.packed)

    override fun toString(): String = "YearMonth(packed=$packed, year=$year, month=$month)"
}
