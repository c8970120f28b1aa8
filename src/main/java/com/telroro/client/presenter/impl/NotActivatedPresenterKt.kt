/*
 * Sets the wait between activation checks in the polling loop.
 */
package com.telroro.client.presenter.impl

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal val checkActivatedInterval = 5.toDuration(DurationUnit.SECONDS)
