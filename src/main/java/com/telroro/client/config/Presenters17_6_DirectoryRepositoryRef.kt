/*
 * Subclassing TypeReference captures DirectoryRepository as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.repository.DirectoryRepository

import org.kodein.type.TypeReference

class Presenters17_6_DirectoryRepositoryRef : TypeReference<DirectoryRepository>()
