/*
 * Captures NetworkActivityInterceptor as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import org.kodein.type.TypeReference

private class NetworkActivityInterceptorInstanceOrNullType : TypeReference<NetworkActivityInterceptor>()
