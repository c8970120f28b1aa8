package com.telroro.client.model

import com.telroro.client.platform.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A date and time, e.g. an API response timestamp
 **/
@Serializable(with = DateTime.Companion::class)
data class DateTime constructor(internal val platformDate: Date) : Comparable<DateTime> {
    companion object : KSerializer<DateTime> {
        private const val MS_PER_SECOND = 1000L
        private const val MS_PER_MINUTE = 1000 * 60L
        private const val MS_PER_HOUR = 1000 * 60 * 60L
        /**
         * The Int product 3,600,000 is widened to Long before the last multiply, giving 86,400,000
         * ms per day.
         */
        private const val MS_PER_DAY = 1000 * 60 * 60 * 24L

        private val ZERO = DateTime(Date.at(0))

        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(this::class.simpleName!!, PrimitiveKind.STRING)

        fun now() = DateTime(Date.now())

        /**
         * A zero timestamp reuses the shared ZERO instance instead of building a new Date.
         */
        fun at(ms: Long) = if (ms == 0L) ZERO else DateTime(Date.at(ms))

        fun fromApiDateTimeString(s: String) =
            DateTime(Date.fromApiDateTimeString(s))

        fun fromIsoDateTimeString(s: String) =
            DateTime(Date.fromIsoDateTimeString(s))

        override fun serialize(encoder: Encoder, value: DateTime) = serialize0(encoder, value)

        /**
         * A null from deserialize0, when the JSON holds neither a primitive nor an object with a
         * primitive "value", fails here with a NullPointerException.
         */
        override fun deserialize(decoder: Decoder): DateTime = deserialize0(decoder)!!
    }

    /** The date as a unix time representation, i.e. ms from the Unix epoch */
    val msSinceEpoch: Long by platformDate::time

    /** The year portion of the ISO format, e.g. 2021 */
    val year: Int by platformDate::year

    /** The month portion of the ISO format, e.g. 4 */
    val month: Int by platformDate::month

    /** Format the date & time per the API date time string */
    fun toApiDateTimeString() = platformDate.toApiDateTimeString()

    /** Format the date & time as an ISO date time string */
    fun toIsoDateTimeString() = platformDate.toIsoDateTimeString()

    /** Format the date per current locale */
    fun toLongDateString() = platformDate.toLongDateString()

    /** Format the date and time per current locale */
    fun toLongDateShortTimeString() = platformDate.toLongDateShortTimeString()

    /** Format both date and time per current locale */
    fun toShortDateShortTimeString() = platformDate.toShortDateShortTimeString()

    /** Format the time per current locale */
    fun toShortTimeString() = platformDate.toShortTimeString()

    override fun compareTo(other: DateTime) = msSinceEpoch.compareTo(other.msSinceEpoch)

    /**
     * Integer division truncates toward zero: 1999 ms later gives 1 second, 1999 ms earlier gives
     * -1. The result is positive when this is after that.
     */
    private fun diff(that: DateTime, scale: Long) = (msSinceEpoch - that.msSinceEpoch) / scale

    fun diffSeconds(that: DateTime) = diff(that, MS_PER_SECOND)
    fun diffDays(that: DateTime) = diff(that, MS_PER_DAY)

    /**
     * Days are fixed 86,400,000 ms spans, not calendar days. Negative counts move back, and a
     * result of exactly 0 returns ZERO.
     */
    fun plusDays(days: Long) = at(msSinceEpoch + MS_PER_DAY * days)
}
