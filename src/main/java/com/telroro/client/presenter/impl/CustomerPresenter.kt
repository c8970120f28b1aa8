package com.telroro.client.presenter.impl

import com.telroro.client.model.Customer
import com.telroro.client.view.SubscriptionWarning

/**
 * Paid-subscription warnings give Renew and trial warnings give Start. With neither, only NORMAL
 * customers get Change and all others get Start.
 */
internal val Customer.subscriptionButtonType: SubscriptionButtonType
    get() = when (subscriptionWarning) {
        SubscriptionWarning.Expired,
        SubscriptionWarning.ExpiresImminently,
        SubscriptionWarning.ExpiresSoon,
        -> SubscriptionButtonType.Renew

        SubscriptionWarning.TrialExpired,
        SubscriptionWarning.TrialExpiresImminently,
        SubscriptionWarning.TrialExpiresSoon,
        -> SubscriptionButtonType.Start

        else -> if (status == Customer.Status.NORMAL) {
            SubscriptionButtonType.Change
        } else {
            SubscriptionButtonType.Start
        }
    }
