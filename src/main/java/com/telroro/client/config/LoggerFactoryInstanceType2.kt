/*
 * Captures LoggerFactory as a Kodein type token through the generic supertype.
 */
package com.telroro.client.config

import com.telroro.client.LoggerFactory
import org.kodein.type.TypeReference

private class LoggerFactoryInstanceType2 : TypeReference<LoggerFactory>()
