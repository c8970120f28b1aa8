/*
 * Adds to the shared account form one navigation step that takes a Long account id.
 */
package com.telroro.client.view

interface AddAccountView : AbstractAccountView {
    fun navigateUpOrToAccountStatusView(accountId: Long)
}
