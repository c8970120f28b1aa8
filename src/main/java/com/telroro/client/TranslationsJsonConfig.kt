/*
 * A Json builder configuration that leaves every kotlinx.serialization default unchanged when
 * applied.
 */
package com.telroro.client

import kotlinx.serialization.json.JsonBuilder

internal object TranslationsJsonConfig : (JsonBuilder) -> Unit {

    override fun invoke(options: JsonBuilder) {
        // no custom options
    }

}
