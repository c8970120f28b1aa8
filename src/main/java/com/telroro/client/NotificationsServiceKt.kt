/*
 * Null tokens, or tokens whose diffDays from now exceeds 28, need refresh.
 */
package com.telroro.client

import com.telroro.client.model.DateTime

fun NotificationsToken?.needsRefresh(): Boolean =
    this == null || DateTime.now().diffDays(this.timestamp) > 28
