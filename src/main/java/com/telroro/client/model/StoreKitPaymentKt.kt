package com.telroro.client.model

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

// Accepts either a bare number or an object holding it under "value"; anything else yields 0.0
internal fun deserializePrice0(decoder: Decoder): Double =
    (decoder as JsonDecoder).run {
        // Only works under a JSON format; any other decoder fails this cast.
        var currentValue: JsonElement? = decodeJsonElement()
        if (currentValue is JsonObject)
            // An object without "value" gives null, so the result falls back to 0.0; {"value":
            // "4.99"} yields 4.99.
            currentValue = currentValue["value"]
        (currentValue as? JsonPrimitive)
            ?.doubleOrNull
            ?: 0.0
    }
