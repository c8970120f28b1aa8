/*
 * Internal two-value lifecycle state: foreground or background.
 */
package com.telroro.client

internal enum class LifecycleState { Foreground, Background }
