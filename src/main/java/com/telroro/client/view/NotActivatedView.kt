/*
 * Declares a screen that shows an email and can move to the tutorial.
 */
package com.telroro.client.view

interface NotActivatedView : View {

    fun setEmail(email: String)

    fun navigateToTutorialView()
}
