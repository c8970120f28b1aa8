/*
 * Subclassing TypeReference captures BuildInfo as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo

import org.kodein.type.TypeReference

class Presenters17_9_BuildInfoRef : TypeReference<BuildInfo>()
