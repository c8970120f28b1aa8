/*
 * Declares the account form contract that a presenter drives. It covers field values, visibility
 * and enabled switches, and a nullable error message per field. It also covers moves to tutorial,
 * provider-setup, terms and reconfigure screens. AddAccountView, ReconfigureAccountView and
 * SignUpView extend it, so one presenter flow can fill any of those screens.
 */
package com.telroro.client.view

import com.telroro.client.oauth2.Oauth2Client

interface AbstractAccountView : View {
    fun setLogin(login: String?)
    fun setPassword(password: String?)
    fun setEmail(email: String?)
    fun setHost(host: String?)
    /**
     * Port is a non-null Int, unlike the String fields, so an empty or unparsed port cannot be
     * passed here; port problems go through setPortError instead.
     */
    fun setPort(port: Int)
    fun setEncrypted(encrypted: Boolean)
    fun setProtocol(protocol: String?)
    fun setVideoTutorialVisible(visible: Boolean)
    fun setLoginVisible(visible: Boolean)
    fun setPasswordVisible(visible: Boolean)
    fun setHostVisible(visible: Boolean)
    fun setLoginEnabled(enabled: Boolean)
    fun setEmailEnabled(enabled: Boolean)
    fun setSaveButtonVisible(visible: Boolean)
    fun setJunkFolderFilteringVisible(visible: Boolean)
    fun setJunkFolderFilteringEnabled(enabled: Boolean)
    fun setLoginError(error: String?)
    fun setPasswordError(error: String?)
    fun setHostError(error: String?)
    fun setPortError(error: String?)
    fun setEmailError(error: String?)
    fun showAppPasswordProviderTutorialVideo(url: String)
    fun showEditManualScreen()
    fun navigateToAppPasswordProviderSetup(url: String)
    fun showReconfigureAppPasswordProviderScreen(id: AppPasswordProviderId, name: String)
    fun showReconfigureManualScreen()
    fun showReconfigureGuessScreen()
    fun showAcceptTermsScreen()
    fun showEditOauth2Screen(oauth2ProviderId: Oauth2Client.ProviderId)
    fun showReconfigureOauth2Screen(oauth2ProviderId: Oauth2Client.ProviderId)
    fun showReconfigureStartScreen()
}
