/*
 * Subclassing TypeReference captures Strings as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.Strings

import org.kodein.type.TypeReference

class Presenters17_7_StringsRef : TypeReference<Strings>()
