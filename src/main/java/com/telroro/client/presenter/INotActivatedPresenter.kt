/*
 * Actions offered while an account awaits activation: resend a code, or log out.
 */
package com.telroro.client.presenter

interface INotActivatedPresenter : IPresenter {
    fun onSendNewActivationCodeAction()

    fun onLogoutAction()
}
