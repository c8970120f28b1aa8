/*
 * Builds a heading for the calendar day of a DateTime: a today or yesterday string, the weekday
 * name, a date, or a date with its year. getDayTitle tests the cases in order. Each helper
 * compares the instant with the current time through new Calendar instances in the default locale
 * and time zone, so the result depends on when and where it runs.
 */
package com.telroro.client

import android.content.Context
import android.text.format.DateUtils
import com.telroro.client.model.DateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateTimeUtils(
    private val context: Context,
    private val strings: Strings,
) {
    /**
     * Cases go from narrowest to widest because today and yesterday also pass the week and year
     * checks; a timestamp from earlier today yields the today string, not a weekday name.
     */
    fun getDayTitle(dateTime: DateTime): String {
        val date = Date(dateTime.msSinceEpoch)
        return when {
            isToday(date) -> strings.messagesTodayGroupTitle()
            isYesterday(date) -> strings.messagesYesterdayGroupTitle()
            // EEEE gives the full weekday name in the default locale, such as Tuesday.
            isThisWeek(date) -> SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
            // FORMAT_SHOW_DATE alone omits the year, which suits dates in the current year.
            isThisYear(date) -> DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE)
            else -> DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_YEAR)
        }
    }

    private fun isYesterday(dateWhen: Date): Boolean {
        val calendarWhen = Calendar.getInstance()
        calendarWhen.time = dateWhen
        val yesterday = Calendar.getInstance()
        // Calendar.add carries into the year, so on 1 January yesterday becomes 31 December of the
        // previous year and both fields still match.
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        return yesterday.get(Calendar.YEAR) == calendarWhen.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == calendarWhen.get(Calendar.DAY_OF_YEAR)
    }

    private fun isToday(dateWhen: Date): Boolean {
        val calendarWhen = Calendar.getInstance()
        calendarWhen.time = dateWhen
        val now = Calendar.getInstance()
        return now.get(Calendar.YEAR) == calendarWhen.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendarWhen.get(Calendar.DAY_OF_YEAR)
    }

    private fun isThisWeek(dateWhen: Date): Boolean {
        val calendarWhen = Calendar.getInstance()
        calendarWhen.time = dateWhen
        val now = Calendar.getInstance()
        // WEEK_OF_YEAR follows the default locale's first day of week and week-numbering rules.
        // Dates in the same week are always less than two weeks apart, while equal week numbers in
        // different week-years are about a year apart, so the distance tells them apart.
        return Math.abs(now.timeInMillis - calendarWhen.timeInMillis) < 2 * DateUtils.WEEK_IN_MILLIS && now.get(Calendar.WEEK_OF_YEAR) == calendarWhen.get(Calendar.WEEK_OF_YEAR)
    }

    private fun isThisYear(dateWhen: Date): Boolean {
        val calendarWhen = Calendar.getInstance()
        calendarWhen.time = dateWhen
        val now = Calendar.getInstance()
        return now.get(Calendar.YEAR) == calendarWhen.get(Calendar.YEAR)
    }
}
