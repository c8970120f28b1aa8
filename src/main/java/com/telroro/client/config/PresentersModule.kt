/*
 * Registers a Kodein dependency-injection module named "commonPresenters" that maps each presenter
 * interface to the implementation class the app uses for it. Every binding is a provider, so each
 * request for an interface builds a new presenter. Constructor arguments come from the same
 * container, looked up by each parameter's inferred type when the presenter is requested. The
 * container that imports this module must also bind every one of those dependencies, including one
 * tagged "oauth2Clients"; a missing binding fails at that request, not when the module loads.
 */
package com.telroro.client.config

import com.telroro.client.presenter.IAccountStatusPresenter
import com.telroro.client.presenter.IAddAccountPresenter
import com.telroro.client.presenter.IAllowedMessagesTabPresenter
import com.telroro.client.presenter.IBlacklistedAddressesPresenter
import com.telroro.client.presenter.IBlockedMessagesTabPresenter
import com.telroro.client.presenter.ICustomerPresenter
import com.telroro.client.presenter.IManageAccountsPresenter
import com.telroro.client.presenter.IMessageViewerPresenter
import com.telroro.client.presenter.IMessagesPresenter
import com.telroro.client.presenter.INavigationPresenter
import com.telroro.client.presenter.INotActivatedPresenter
import com.telroro.client.presenter.IReconfigureAccountPresenter
import com.telroro.client.presenter.ISettingsPresenter
import com.telroro.client.presenter.ISharePresenter
import com.telroro.client.presenter.ISignInPresenter
import com.telroro.client.presenter.ISignUpPresenter
import com.telroro.client.presenter.IWhitelistedAddressesPresenter
import com.telroro.client.presenter.impl.AccountStatusPresenter
import com.telroro.client.presenter.impl.AddAccountPresenter
import com.telroro.client.presenter.impl.AllowedMessagesTabPresenter
import com.telroro.client.presenter.impl.BlacklistedAddressesPresenter
import com.telroro.client.presenter.impl.BlockedMessagesTabPresenter
import com.telroro.client.presenter.impl.CustomerPresenter
import com.telroro.client.presenter.impl.ManageAccountsPresenter
import com.telroro.client.presenter.impl.MessageViewerPresenter
import com.telroro.client.presenter.impl.MessagesPresenter
import com.telroro.client.presenter.impl.NavigationPresenter
import com.telroro.client.presenter.impl.NotActivatedPresenter
import com.telroro.client.presenter.impl.ReconfigureAccountPresenter
import com.telroro.client.presenter.impl.SettingsPresenter
import com.telroro.client.presenter.impl.SharePresenter
import com.telroro.client.presenter.impl.SignInPresenter
import com.telroro.client.presenter.impl.SignUpPresenter
import com.telroro.client.presenter.impl.WhitelistedAddressesPresenter

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

/**
 * The module name identifies this group of bindings when it is imported into a DI container.
 */
fun commonPresentersModule() = DI.Module("commonPresenters") {
    bind<IAddAccountPresenter> {
        // Each untagged instance() resolves by the type of the constructor parameter in that
        // position, so reordering or retyping constructor parameters changes what is looked up.
        // The tagged call matches only a binding registered under "oauth2Clients", not an untagged
        // binding of the same type.
        provider { AddAccountPresenter(instance(), instance(), instance(), instance(), instance(), instance("oauth2Clients")) }
    }
    bind<IReconfigureAccountPresenter> {
        // Takes the same tagged "oauth2Clients" dependency in the same last position as the
        // add-account presenter.
        provider { ReconfigureAccountPresenter(instance(), instance(), instance(), instance(), instance(), instance("oauth2Clients")) }
    }
    bind<IAccountStatusPresenter> {
        provider { AccountStatusPresenter(instance(), instance(), instance(), instance()) }
    }
    bind<IManageAccountsPresenter> {
        provider { ManageAccountsPresenter(instance(), instance(), instance(), instance()) }
    }
    bind<IMessagesPresenter> {
        // Because this is a provider rather than a singleton, two screens asking for
        // IMessagesPresenter get separate objects, so presenter fields are never shared through
        // this binding.
        provider { MessagesPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    }
    bind<IAllowedMessagesTabPresenter> {
        provider { AllowedMessagesTabPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    }
    bind<IBlockedMessagesTabPresenter> {
        provider { BlockedMessagesTabPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    }
    bind<INavigationPresenter> {
        // Navigation pulls eleven dependencies, all untagged, so each needs a binding of that type
        // somewhere in the container.
        provider { NavigationPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    }
    bind<IBlacklistedAddressesPresenter> {
        provider { BlacklistedAddressesPresenter(instance(), instance(), instance(), instance()) }
    }
    bind<IWhitelistedAddressesPresenter> {
        provider { WhitelistedAddressesPresenter(instance(), instance(), instance(), instance()) }
    }
    bind<IMessageViewerPresenter> {
        provider { MessageViewerPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    }
    bind<ISignInPresenter> {
        // Sign-in is the third binding that needs the "oauth2Clients" tag, here as its eighth
        // argument.
        provider { SignInPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance("oauth2Clients")) }
    }
    bind<ISignUpPresenter> {
        // Sign-up also needs the tagged "oauth2Clients" dependency.
        provider { SignUpPresenter(instance(), instance(), instance(), instance(), instance(), instance("oauth2Clients")) }
    }
    bind<ICustomerPresenter> {
        provider { CustomerPresenter(instance(), instance(), instance(), instance(), instance()) }
    }
    bind<INotActivatedPresenter> {
        provider { NotActivatedPresenter(instance(), instance(), instance(), instance(), instance()) }
    }
    bind<ISharePresenter> {
        provider { SharePresenter(instance(), instance(), instance(), instance(), instance()) }
    }
    bind<ISettingsPresenter>() {
        // The settings presenter resolves seven dependencies, each fetched again on every request
        // for ISettingsPresenter.
        provider { SettingsPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    }
}
