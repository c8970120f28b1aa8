/*
 * Extends the shared account form with moves to the tutorial or not-activated screens, and
 * redeclares the inherited navigateToSignInView.
 */
package com.telroro.client.view

interface SignUpView : AbstractAccountView {

    fun navigateToTutorialView()

    override fun navigateToSignInView()

    fun navigateToNotActivatedView()
}
