/*
 * Declares sign-in: email and password errors, moves to sign-up, tutorial, messages, not-activated
 * or a forgot-password URL, and a debug screen by base URL.
 */
package com.telroro.client.view

interface SignInView : View {

    fun setEmailError(error: String?)

    fun setPasswordError(error: String?)

    fun clearErrors()

    fun navigateToSignUpView()

    fun navigateToTutorialView()

    fun navigateToMessagesView()

    fun navigateToNotActivatedView()

    fun navigateToForgotPasswordView(url: String)

    fun showDebugScreen(baseUrl: String)
}
