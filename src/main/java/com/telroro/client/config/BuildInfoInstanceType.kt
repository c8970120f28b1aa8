/*
 * Captures BuildInfo as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo
import org.kodein.type.TypeReference

private class BuildInfoInstanceType : TypeReference<BuildInfo>()
