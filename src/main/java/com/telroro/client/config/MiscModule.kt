/*
 * Declares a Kodein module of shared singletons, each created once on first request, with
 * constructor arguments resolved by type through instance().
 */
package com.telroro.client.config

import com.telroro.client.DateTimeUtils
import com.telroro.client.TestCrasher
import com.telroro.client.presenter.impl.BackgroundMessageListResetNotifier
import com.telroro.client.presenter.impl.StoreReviewHelper
import com.telroro.client.presenter.impl.StoreReviewHelperImpl
import com.telroro.client.view.MessagesView
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Silent overrides are disabled, so rebinding any of these types elsewhere in the container fails
 * instead of replacing the binding.
 */
fun commonMiscModule(): DI.Module = DI.Module(name = "commonMisc", allowSilentOverride = false) {
    bind { singleton { TestCrasher(instance()) } }
    bind<StoreReviewHelper>() with singleton { StoreReviewHelperImpl(instance(), instance(), instance(), instance()) }
    bind { singleton { BackgroundMessageListResetNotifier(instance(), instance()) }}
    // Messages are grouped under the day title of their filtered date
    bind { singleton {
        val dateTimeUtils: DateTimeUtils = instance()
        // Throws if a message's filtered date is null.
        MessagesView.SectionTitleFunction { dateTimeUtils.getDayTitle(it.filteredDate!!) }
    }}
}
