/*
 * Lets an optional DateTime be written and read as a string, and hands both directions to the
 * serialize0 and deserialize0 helpers.
 */
package com.telroro.client.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NullableDateTimeSerializer : KSerializer<DateTime?> {
    /**
     * The descriptor has the string kind and is named after this object, so its serial name
     * differs from the one IsoDateTimeSerializer uses.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(NullableDateTimeSerializer::class.simpleName!!, PrimitiveKind.STRING)

    // Null handling is done by the shared helpers in DateTime.kt
    override fun serialize(encoder: Encoder, value: DateTime?) {
        serialize0(encoder, value)
    }

    override fun deserialize(decoder: Decoder): DateTime? {
        return deserialize0(decoder)
    }
}
