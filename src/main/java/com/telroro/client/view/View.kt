/*
 * Callbacks a screen implements for a loading indicator, error and success messages, a rate dialog
 * and navigation to sign-in.
 */
package com.telroro.client.view

interface View {
    fun showLoading()
    fun hideLoading()
    fun showErrorMessage(message: String, alert: Boolean = false)
    fun showSuccessMessage(message: String, alert: Boolean = false)
    fun maybeShowRateDialog()
    fun navigateToSignInView()
}
