/*
 * Pairs each provider constant with a fixed lowercase string id, such as Au with "au.com".
 */
package com.telroro.client.view

enum class AppPasswordProviderId(val id: String) {
    Unknown("unknown"),
    Apple("apple"),
    Google("google"),
    Au("au.com")
}
