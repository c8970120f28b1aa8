/*
 * Declares one private file-level Long constant whose value is 4000.
 */
package com.telroro.client.android.adapter

private const val PENDING_REMOVAL_TIMEOUT = 4000L
