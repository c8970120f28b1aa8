/*
 * Thrown Error carrying a Response; catch (e: Exception) blocks do not catch it.
 */
package com.telroro.client.repository.api

import com.telroro.client.model.Response

class ApiRequestFailure(val response: Response): Error()
