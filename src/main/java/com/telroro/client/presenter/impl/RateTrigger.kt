/*
 * Names rate triggers, each with a snake_case analytics name.
 */
package com.telroro.client.presenter.impl

enum class RateTrigger(val analyticsName: String) {
    Empty("empty"),
    InAppPurchase("in_app_purchase"),
    MessagesLoaded("messages_loaded")
}
