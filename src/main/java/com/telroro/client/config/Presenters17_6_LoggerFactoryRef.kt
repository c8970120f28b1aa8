/*
 * Subclassing TypeReference captures LoggerFactory as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.LoggerFactory

import org.kodein.type.TypeReference

class Presenters17_6_LoggerFactoryRef : TypeReference<LoggerFactory>()
