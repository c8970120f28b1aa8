/*
 * Captures HttpClient as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import io.ktor.client.HttpClient
import org.kodein.type.TypeReference

private class HttpClientSingletonType : TypeReference<HttpClient>()
