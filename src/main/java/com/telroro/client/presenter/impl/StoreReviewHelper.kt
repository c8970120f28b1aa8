/*
 * Contract for a gate that may show a store rating dialog.
 */
package com.telroro.client.presenter.impl

interface StoreReviewHelper {
    fun maybeShowRateDialog(trigger: RateTrigger, block: () -> Unit): Boolean
}
