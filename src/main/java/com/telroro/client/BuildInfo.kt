package com.telroro.client

/**
 * Information about the build
 */
open class BuildInfo(
    /**
     * True only when compiled for debugging
     */
    val isDebug: Boolean,
    val buildNumber: Int = 1482,
    val gitCommit: String = "gb8633ffb",
    val shortVersionName: String = "4.0.26",
    val fullVersionName: String = "4.0.26-1482+gb8633ffb",
) {
    /**
     * Always true, whatever isDebug is.
     */
    val enableDebuggingFeatures: Boolean
        get() = true
}
