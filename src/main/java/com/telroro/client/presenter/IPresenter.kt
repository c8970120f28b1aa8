/*
 * Lifecycle callbacks that each presenter interface here inherits.
 */
package com.telroro.client.presenter

interface IPresenter {
    fun onStart()

    fun onInitialized()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
