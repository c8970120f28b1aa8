/*
 * Lists target platforms and classifies a throwable as a network error.
 */
package com.telroro.client.platform

import java.io.IOException

// Supported platforms/targets
enum class Platform { Android, iOS }

fun Throwable.isNetworkError(): Boolean = (this as? IOException) != null || isPlatformNetworkError(this)
