/*
 * Serializable pair of device make and model, both plain strings.
 */
package com.telroro.client.config

import kotlinx.serialization.Serializable

@Serializable internal data class Device(
  val make: String,
  val model: String,
)
