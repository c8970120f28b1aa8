@file:JvmName("StoreReviewHelperKt")

package com.telroro.client.presenter.impl

import com.telroro.client.model.StartInfo
import com.telroro.client.model.DateTime

internal const val DAYS_BETWEEN_RATE_REQUESTS = 35

// True when any account has emptied its archive within the last 60 days.
fun StartInfo.isEmptyWorkflowUser(): Boolean {
    // Accounts with no timestamp, and an empty account list, fall back to DateTime.at(0), so they
    // count as long ago.
    val lastEmptyArchivedTime = accounts
        .map { account -> account.lastEmptyArchivedTime ?: DateTime.at(0) }
        .maxOrNull() ?: DateTime.at(0)
    return DateTime.now().diffDays(lastEmptyArchivedTime) < 60L
}
