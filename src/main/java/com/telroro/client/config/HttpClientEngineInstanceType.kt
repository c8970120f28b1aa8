/*
 * Captures HttpClientEngine as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import io.ktor.client.engine.HttpClientEngine
import org.kodein.type.TypeReference

private class HttpClientEngineInstanceType : TypeReference<HttpClientEngine>()
