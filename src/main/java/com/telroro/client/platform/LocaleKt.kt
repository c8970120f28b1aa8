/*
 * Converts a LocaleListCompat to a list and reads a string resource by name, throwing if no
 * application context is set or the name is unknown.
 */
@file:JvmName("LocaleKt")

package com.telroro.client.platform

import androidx.core.os.LocaleListCompat

internal fun LocaleListCompat.toList() =
    (0 until size()).map { get(it)!! }

internal fun getStringByName(resName: String): String {
    val context = ApplicationContextHolder.applicationContext ?: error("No context yet")
    val resources = context.resources
    val resId = resources.getIdentifier(resName, "string", context.packageName)
    check(resId != 0)
    return resources.getString(resId)
}
