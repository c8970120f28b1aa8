/*
 * Serializable record of the app version plus its Os and Device values.
 */
package com.telroro.client.config

import kotlinx.serialization.Serializable

@Serializable internal data class AppInfo(
  val version: String,
  val os: Os,
  val device: Device,
)
