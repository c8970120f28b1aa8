/*
 * Sign-up form, reusing account form actions plus a switch to sign-in.
 */
package com.telroro.client.presenter

interface ISignUpPresenter : IAbstractAccountPresenter {
    fun onSignInAction()
}
