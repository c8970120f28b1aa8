package com.telroro.client.platform

import java.io.IOException

/**
 * Any IOException counts, plus whatever the platform check accepts.
 */
fun isNetworkError(t: Throwable): Boolean = (t as? IOException) != null || isPlatformNetworkError(t)
