/*
 * Deserializes a price into a Double by handing the decoder to deserializePrice0. It works one way
 * only, because serializing always throws.
 */
package com.telroro.client.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PriceFromFormattedCurrencySerializer : KSerializer<Double> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(this::class.simpleName!!, PrimitiveKind.DOUBLE)

    /**
     * Returns Nothing because error always throws an IllegalStateException, so any attempt to
     * encode a price fails.
     */
    override fun serialize(encoder: Encoder, value: Double): Nothing {
        error("Not supported")
    }

    override fun deserialize(decoder: Decoder): Double = deserializePrice0(decoder)
}
