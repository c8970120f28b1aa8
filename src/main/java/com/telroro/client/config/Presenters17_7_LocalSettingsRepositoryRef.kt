/*
 * Subclassing TypeReference captures LocalSettingsRepository as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.repository.LocalSettingsRepository

import org.kodein.type.TypeReference

class Presenters17_7_LocalSettingsRepositoryRef : TypeReference<LocalSettingsRepository>()
