/*
 * Serializable Credentials subtype holding an email, a password and an optional auth value that
 * defaults to null.
 */
package com.telroro.client.repository

import kotlinx.serialization.Serializable

@Serializable
class UsernamePasswordCredentials(override val email: String, val password: String, override val auth: String? = null) : Credentials()
