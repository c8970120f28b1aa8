/*
 * Describes one attribution result with its ids, time, outcome flags and a string form.
 */
package com.telroro.client.repository

import com.telroro.client.model.DateTime

interface AttributionData {

    /**
     * The empty companion is there so that extensions such as deserializeFromString can attach to
     * the type.
     */
    companion object

    val adId: String
    val campaignId: String
    val timestamp: DateTime
    val success: Boolean
    val isAttribution: Boolean?

    fun serializeToString(): String
}
