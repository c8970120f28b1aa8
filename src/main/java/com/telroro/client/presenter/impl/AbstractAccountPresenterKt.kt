/*
 * Picks the email provider's video URL for the platform the app is running on, and resets every
 * error field on an account view by passing null to each error setter.
 */
@file:JvmName("AbstractAccountPresenterKt")

package com.telroro.client.presenter.impl

import com.telroro.client.model.EmailProvider
import com.telroro.client.platform.Platform
import com.telroro.client.platform.platform
import com.telroro.client.view.AbstractAccountView

internal val EmailProvider.videoUrl: String?
  get() {
    // This when has no else branch, so every Platform case must be listed here; the result may
    // still be null if the provider has no URL for that platform.
    return when (platform()) {
      Platform.Android -> androidVideoUrl
      Platform.iOS -> iosVideoUrl
    }
  }

fun AbstractAccountView.clearErrors() {
  setEmailError(null)
  setPasswordError(null)
  setLoginError(null)
  setHostError(null)
  setPortError(null)
}
