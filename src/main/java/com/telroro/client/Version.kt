/*
 * Holds the build identifiers as constants; fullVersionName combines them as
 * "4.0.26-1482+gb8633ffb".
 */
package com.telroro.client

object Version {
    const val gitCommit = "gb8633ffb"
    const val buildNumber = 1482
    const val shortVersionName = "4.0.26"
    const val fullVersionName = "$shortVersionName-$buildNumber+$gitCommit"
}
