/*
 * Decides whether to show the store rating dialog, and records when one was shown. The decision
 * reads the start info from transientAppDataRepository and the last display time from
 * localSettingsRepository. The dialog is allowed when the start info permits rating and enough
 * days have passed. On success it reports to analytics, saves the current time, runs the caller's
 * block and returns true; the other paths return false.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.model.DateTime
import com.telroro.client.platform.getPropertyOverride
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.TransientAppDataRepository

class StoreReviewHelperImpl (
    loggerFactory: LoggerFactory,
    private val analytics: Analytics,
    private val localSettingsRepository: LocalSettingsRepository,
    private val transientAppDataRepository: TransientAppDataRepository,
): StoreReviewHelper {
    private val log = loggerFactory.create(this::class.simpleName!!)

    override fun maybeShowRateDialog(trigger: RateTrigger, block: () -> Unit): Boolean {
        // With no start info loaded yet, nothing is shown and nothing is logged.
        val startInfo = transientAppDataRepository.startInfo ?: return false

        val lastRateDialogDisplayTime = localSettingsRepository.lastRateDialogDisplayTime
        // A property override replaces the default of 35 days; a value that is not an integer
        // makes toInt throw NumberFormatException.
        val minDaysBetweenRateRequests = getPropertyOverride("telroro.min_days_between_rate_requests")?.toInt() ?: DAYS_BETWEEN_RATE_REQUESTS
        // For example, if diffDays gives 40 and the minimum is 35, the time check passes; if it
        // gives 34, it fails.
        val daysSinceLastRateDialogDisplay = DateTime.now().diffDays(lastRateDialogDisplayTime)

        if (startInfo.canRate &&
            daysSinceLastRateDialogDisplay >= minDaysBetweenRateRequests
        ) {
            // Skips the MessagesLoaded trigger when any account emptied its archive within the
            // last 60 days.
            if (trigger == RateTrigger.MessagesLoaded && startInfo.isEmptyWorkflowUser()) {
                log.info {
                    "No attempt to show rate dialog will be made for MessagesLoaded trigger since the user is using the empty workflow. " +
                            "trigger = $trigger, canRate = ${startInfo.canRate}, minDaysBetweenRateRequests = $minDaysBetweenRateRequests, " +
                            "lastRateDisplayDialogTime = $lastRateDialogDisplayTime, daysSinceLastRateDialogDisplay = $daysSinceLastRateDialogDisplay"
                }
                return false
            }

            log.info {
                "Will attempt to show rate dialog. " +
                        "trigger = $trigger, minDaysBetweenRateRequests = $minDaysBetweenRateRequests, " +
                        "lastRateDisplayDialogTime = $lastRateDialogDisplayTime, daysSinceLastRateDialogDisplay = $daysSinceLastRateDialogDisplay"
            }

            analytics.maybeRate(trigger.analyticsName)

            // The time is saved before block runs, so later calls inside the window return false
            // even if block throws.
            localSettingsRepository.lastRateDialogDisplayTime = DateTime.now()

            block()

            return true
        } else {
            log.info {
                "No attempt to show rate dialog will be made. " +
                        "trigger = $trigger, canRate = ${startInfo.canRate}, minDaysBetweenRateRequests = $minDaysBetweenRateRequests, " +
                        "lastRateDisplayDialogTime = $lastRateDialogDisplayTime, daysSinceLastRateDialogDisplay = $daysSinceLastRateDialogDisplay"
            }
            return false
        }
    }
}
