/*
 * Gives AttributionData a string parser that returns null for every input.
 */
package com.telroro.client.repository

fun AttributionData.Companion.deserializeFromString(s: String): AttributionData? = null
