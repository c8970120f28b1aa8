/*
 * Shared actions for account setup forms: manual settings, credentials, OAuth2, app-password
 * provider setup, terms and saving. IAddAccountPresenter, IReconfigureAccountPresenter and
 * ISignUpPresenter all extend it. possibleProtocols gives the protocol values a form can offer to
 * onSetProtocolAction.
 */
package com.telroro.client.presenter

import com.telroro.client.oauth2.Oauth2Client

interface IAbstractAccountPresenter : IPresenter {
    val possibleProtocols: Array<String>

    fun onToggleManualAction()
    fun onSetEmailAction(email: String)
    fun onSetProtocolAction(protocol: String)
    fun onSetHostAction(host: String)
    fun onSetPortAction(port: Int)
    fun onSetEncryptedAction(encrypted: Boolean)
    fun onSetJunkFolderFilteringEnabledAction(enabled: Boolean)
    fun onSetLoginAction(login: String)
    fun onSetPasswordAction(password: String)
    fun onOauth2Action(providerId: Oauth2Client.ProviderId)
    fun onInitiateAppPasswordProviderSetupAction()
    fun onPlayAppPasswordProviderTutorialVideoAction()
    fun onCompleteAppPasswordProviderSetupAction()
    fun onAcceptTermsAction()
    fun onReconfigureAction()
    fun onSaveAction()
}
