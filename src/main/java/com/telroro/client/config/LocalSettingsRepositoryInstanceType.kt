/*
 * Captures LocalSettingsRepository as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import com.telroro.client.repository.LocalSettingsRepository
import org.kodein.type.TypeReference

private class LocalSettingsRepositoryInstanceType : TypeReference<LocalSettingsRepository>()
