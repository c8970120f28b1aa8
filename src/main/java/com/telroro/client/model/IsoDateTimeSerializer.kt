/*
 * Converts DateTime values to and from one ISO date-time string for kotlinx.serialization, leaving
 * the formatting and the parsing to DateTime itself.
 */
package com.telroro.client.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IsoDateTimeSerializer : KSerializer<DateTime> {
    /**
     * Declares the value as a primitive string named after this object, so formats see a plain
     * string and not a structured object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(IsoDateTimeSerializer::class.simpleName!!, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: DateTime) {
        val string = value.toIsoDateTimeString()
        encoder.encodeString(string)
    }

    override fun deserialize(decoder: Decoder): DateTime {
        val string = decoder.decodeString()
        return DateTime.fromIsoDateTimeString(string)
    }
}
