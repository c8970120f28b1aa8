/*
 * Holds the client-side record of one account as a serializable data class, plus nested enums for
 * its type, status and auto-fetcher status. Every constructor property has a default, so any key
 * missing from the input decodes to that default. The nullable DateTime fields go through
 * NullableDateTimeSerializer. Two getters turn the provider's name into an
 * Oauth2Client.ProviderId, one through the current scheme and one through the legacy scheme.
 */
package com.telroro.client.model

import com.telroro.client.oauth2.Oauth2Client
import kotlinx.serialization.Serializable

/**
 * Only constructor properties are encoded, so the getter-only providerId and legacyProviderId
 * never appear in the serialized form.
 */
@Serializable
data class Account(
    val id: Long? = null,
    val type: AccountType = AccountType.Remote,
    val description: String? = null,
    val userId: Long? = null,
    val userDisplayName: String? = null,
    val suspended: Boolean = false,
    val email: String? = null,
    val domain: Domain? = null,
    val localPart: String? = null,
    val login: String? = null,
    val server: Server? = null,
    val status: AccountStatus = AccountStatus.Ok,
    val autoFetcherStatus: AutoFetcherStatus? = null,
    val error: AccountError? = null,
    val provider: Oauth2Provider? = null,
    val junkFolderFilteringSupported: Boolean = false,
    val junkFolderFilteringEnabled: Boolean = false,
    @Serializable(with = NullableDateTimeSerializer::class)
    val lastAccessTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val reportSentTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val createdTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val mostRecentFilteredTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val lastAutoFetcherAccessTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val lastAutoFetcherAttemptTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val autoFetcherStatusChangeTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    val nextAutoFetcherAttemptTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    var lastEmptyNonArchivedTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    var lastEmptyArchivedTime: DateTime? = null
) {
    // kotlinx.serialization encodes these enums by constant name by default, so renaming a
    // constant breaks decoding of stored or received values.
    enum class AccountType {Smtp, Remote}
    enum class AccountStatus {Ok, Warning, Pending, Error}
    enum class AutoFetcherStatus {
        Pending,
        Ok,
        ErrorSuspended,
        ErrorConnect1,
        ErrorConnect2,
        ErrorConnect3,
        ErrorConnect4,
        ErrorAuth1,
        ErrorAuth2,
        ErrorAuth3,
        ErrorOauth2Token1,
        ErrorOauth2Token2,
        ErrorOauth2Token3,
        ErrorLocked1,
        ErrorLocked2,
        ErrorLocked3
    }

    // Computed on every access: the result is null when provider is null or isProviderId rejects
    // its name, and otherwise fromString parses that name.
    val providerId: Oauth2Client.ProviderId?
        get() = provider.takeIf {
            it != null && Oauth2Client.ProviderId.isProviderId(it.name)
        }?.let {
            Oauth2Client.ProviderId.fromString(it.name!!)
        }

    // This is the same pattern as providerId, but it uses isLegacyProviderId and fromLegacyString.
    // For a given provider, one, both or neither getter may return non-null.
    val legacyProviderId: Oauth2Client.ProviderId?
        get() = provider.takeIf {
            it != null && Oauth2Client.ProviderId.isLegacyProviderId(it.name)
        }?.let {
            Oauth2Client.ProviderId.fromLegacyString(it.name!!)
        }
}
