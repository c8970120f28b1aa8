/*
 * Ranks filtering warnings by a severity number, and bySeverity compares two of them; for example,
 * None against NotWorking gives 0.compareTo(2), a negative result.
 */
package com.telroro.client.view

enum class FilteringWarning(val severity: Int) {
    None(0),
    PausedForSomeTime(1),
    NotWorking(2);

    companion object {
        fun bySeverity(a: FilteringWarning, b: FilteringWarning): Int {
            return a.severity.compareTo(b.severity)
        }
    }
}
