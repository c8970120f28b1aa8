/*
 * Captures KtorApi as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import com.telroro.client.repository.api.KtorApi
import org.kodein.type.TypeReference

private class KtorApiSingletonType : TypeReference<KtorApi>()
