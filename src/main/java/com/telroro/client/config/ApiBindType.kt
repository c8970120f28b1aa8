/*
 * Captures Api as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import com.telroro.client.repository.api.Api
import org.kodein.type.TypeReference

private class ApiBindType : TypeReference<Api>()
