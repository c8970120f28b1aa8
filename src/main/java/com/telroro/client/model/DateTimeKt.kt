@file:JvmName("DateTimeKt")

package com.telroro.client.model

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * A null value is written as JSON null. Anything else is written as an API date time string.
 */
internal fun serialize0(encoder: Encoder, value: DateTime?) {
    if (value == null) {
        encoder.encodeNull()
    } else {
        encoder.encodeString(value.toApiDateTimeString())
    }
}

/** Accepts either a plain date time string or an object holding it under "value" */
internal fun deserialize0(decoder: Decoder): DateTime? {
    // Only JSON decoders are supported. Any other decoder throws ClassCastException here.
    var element: JsonElement? = (decoder as JsonDecoder).decodeJsonElement()
    if (element is JsonObject) {
        element = element["value"]
    }
    // A missing "value" key, a JSON null or a non-primitive element yields null.
    return (element as? JsonPrimitive)?.contentOrNull?.let { DateTime.fromApiDateTimeString(it) }
}

/** The year & month */
internal val DateTime.yearMonth get() = YearMonth(year, month)
