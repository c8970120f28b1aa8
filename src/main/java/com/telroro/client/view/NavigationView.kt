/*
 * Declares the navigation frame. It is set up with a start screen, shows the accounts with one or
 * all selected, and moves to the main screens. It also opens feedback with a prepared recipient,
 * subject and body, and opens help by URL.
 */
package com.telroro.client.view

interface NavigationView : View {

    data class Account(
            val id: Long,
            val email: String,
            val protocol: String,
            val status: Status,
            val suspended: Boolean) : Comparable<Account> {

        enum class Status {
            Ok,
            Warning,
            Pending,
            Error
        }

        /**
         * Orders accounts by email ignoring case, so "alice@x" comes before "Bob@x". Emails
         * differing only in case compare as 0, though data-class equality still tells those
         * accounts apart.
         */
        override fun compareTo(other: Account): Int {
            return email.compareTo(other.email, true)
        }
    }

    enum class StartScreen {
        SignIn,
        SignUp,
        Messages,
        NotActivated
    }

    fun setup(startScreen: StartScreen)

    fun setAccounts(accounts: List<Account>)

    fun setSelectedAccount(account: Account)

    fun setAllAccountsSelected()

    fun setRateMenuItemVisible(visible: Boolean)

    fun navigateToShareView()

    fun navigateToFeedbackView(recipientEmail: String, subject: String, body: String)

    fun navigateToRateView()

    fun navigateToSettingsView()

    fun navigateToManageAccountsView()

    fun navigateToAddAccountView()

    fun navigateToMessagesView()

    fun navigateToCustomerView()

    fun navigateToHelpView(url: String)
}
