/*
 * Actions for one account's status screen, selected by the mutable accountId.
 */
package com.telroro.client.presenter

interface IAccountStatusPresenter : IPresenter {
    var accountId: Long

    fun onRefreshAction()
    fun onPauseResumeAction()
    fun onEditAction()
    fun onDeleteAction()
    fun onDeleteConfirmedAction()
}
