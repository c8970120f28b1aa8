/*
 * Subclassing TypeReference captures CrashHandler as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.CrashHandler

import org.kodein.type.TypeReference

class Presenters17_9_CrashHandlerRef : TypeReference<CrashHandler>()
