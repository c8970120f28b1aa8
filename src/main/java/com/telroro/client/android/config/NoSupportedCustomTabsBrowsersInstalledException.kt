/*
 * Error signalling that no supported Custom Tabs browser is installed.
 */
package com.telroro.client.android.config

internal class NoSupportedCustomTabsBrowsersInstalledException :
    Error("No supported Custom Tabs browsers installed on this device")
