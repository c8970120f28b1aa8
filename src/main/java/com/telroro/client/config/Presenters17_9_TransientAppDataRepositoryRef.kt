/*
 * Subclassing TypeReference captures TransientAppDataRepository as a generic type token for Kodein
 * lookups.
 */
package com.telroro.client.config

import com.telroro.client.repository.TransientAppDataRepository

import org.kodein.type.TypeReference

class Presenters17_9_TransientAppDataRepositoryRef : TypeReference<TransientAppDataRepository>()
