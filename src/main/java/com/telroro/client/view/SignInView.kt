package com.telroro.client.view

interface SignInView : View {

    /**
     * Errors accept null here, unlike the error setters of the account views.
     */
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
