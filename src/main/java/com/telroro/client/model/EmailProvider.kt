package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * An email provider with setup guidance and app credential requirements.
 *
 * @param id Provider identifier
 * @param name Human-readable display name
 * @param setupUrl Optional setup documentation URL
 * @param androidVideoUrl Optional setup video URL for Android
 * @param iosVideoUrl Optional setup video URL for iOS
 * @param webVideoUrl Optional setup video URL for web
 * @param supported Whether this provider is supported (defaults to true)
 * @param appUsernameRequired Whether an app username is required for this provider
 *   (defaults to false)
 * @param appPasswordRequired Whether an app password is required for this provider
 *   (defaults to false)
 */
@Serializable
data class EmailProvider(
    val id: String,
    val name: String,
    val setupUrl: String? = null,
    val androidVideoUrl: String? = null,
    val iosVideoUrl: String? = null,
    val webVideoUrl: String? = null,
    val supported: Boolean = true,
    val appUsernameRequired: Boolean = false,
    val appPasswordRequired: Boolean = false,
)
