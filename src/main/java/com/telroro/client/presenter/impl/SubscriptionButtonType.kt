/*
 * Lists three kinds of subscription button: Renew, Change and Start.
 */
package com.telroro.client.presenter.impl

enum class SubscriptionButtonType {
    Renew,
    Change,
    Start,
}
