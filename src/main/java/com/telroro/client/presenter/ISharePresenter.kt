/*
 * Single action that shares the given result URL.
 */
package com.telroro.client.presenter

interface ISharePresenter : IPresenter {
    fun onShareAction(shareResultUrl: String)
}
