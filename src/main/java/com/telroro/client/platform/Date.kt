/*
 * Wraps a java.util.Date so it can be formatted as UTC API strings, as ISO-8601 instants or as
 * locale-dependent long or short text, and so the API and ISO forms can be parsed back. The API
 * format comes from apiFormatter, which builds a new formatter on each use. ISO parsing tries a
 * standard offset parser first and then a parser for offsets without a colon. Equality and hashing
 * use the wrapped instant, and toString uses the API format.
 */
package com.telroro.client.platform

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.chrono.IsoChronology
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.ResolverStyle

class Date(private val javaDate: java.util.Date) {
    val time: Long
        get() = javaDate.time

    val year: Int
        get() {
            // Calendar uses the device's default time zone, so near New Year's midnight this year
            // can differ from the UTC year in the API string.
            val calendar = Calendar.getInstance()
            calendar.time = javaDate
            return calendar[Calendar.YEAR]
        }

    val month: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.time = javaDate
            // Calendar months are zero-based, so March (2) becomes 3.
            return calendar[Calendar.MONTH] + 1
        }

    fun toApiDateTimeString(): String {
        return apiFormatter.format(javaDate)
    }

    fun toIsoDateTimeString(): String {
        return isoFormatter(javaDate)
    }

    fun toLongDateString(): String =
        DateFormat.getDateInstance(DateFormat.LONG).format(javaDate)

    fun toLongDateShortTimeString(): String =
        DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(javaDate)

    fun toShortDateShortTimeString(): String =
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(javaDate)

    fun toShortTimeString(): String =
        DateFormat.getTimeInstance(DateFormat.SHORT).format(javaDate)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Date) return false

        return javaDate == other.javaDate
    }

    override fun hashCode(): Int = javaDate.hashCode()

    override fun toString(): String = toApiDateTimeString()

    companion object {
        fun now(): Date = Date(java.util.Date())

        // Expects the apiFormatter pattern, e.g. "2020-01-02 03:04:05.006 +0000"; the Z field
        // accepts any numeric offset, not only UTC.
        fun fromApiDateTimeString(s: String): Date =
            apiFormatter.parse(s)!!.let(::Date)

        fun fromIsoDateTimeString(s: String): Date {
            // Try each parser in order; if all fail, the last parser's error is rethrown.
            isoParsers.forEachIndexed { index, parser ->
                try {
                    return Date(parser(s))
                } catch (e: Throwable) {
                    if (index == isoParsers.indices.last) throw e
                }
            }
            // Reached only if isoParsers were empty, since each pass either returns or rethrows at
            // the last index.
            error("Unreachable")
        }

        fun at(time: Long): Date = Date(java.util.Date(time))

        private val UTC = java.util.TimeZone.getTimeZone("UTC")

        // A new SimpleDateFormat is created per access, so no formatter instance is shared between
        // calls or threads.
        private val apiFormatter get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", java.util.Locale.US).apply {
            timeZone = UTC
        }

        // Instant.toString yields UTC ISO-8601, e.g. "2020-01-02T03:04:05.006Z".
        private fun isoFormatter(date: java.util.Date) = DateTimeUtils.toInstant(date).toString()

        // Parses ISO local date-times followed by an offset without a colon, e.g. "+0200",
        // or "Z" for a zero offset.
        private val legacyIsoParser = DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .appendOffset("+HHMMss", "Z")
            .toFormatter()
            .withResolverStyle(ResolverStyle.STRICT)
            .withChronology(IsoChronology.INSTANCE)

        // Parsers are applied in order, returning the first valid result.
        private val isoParsers: List<(String) -> java.util.Date> = listOf(
            { s -> DateTimeUtils.toDate(OffsetDateTime.parse(s).toInstant()) },
            { s -> DateTimeUtils.toDate(OffsetDateTime.parse(s, legacyIsoParser).toInstant()) },
        )
    }
}
