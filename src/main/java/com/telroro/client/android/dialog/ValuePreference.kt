/*
 * Preference holding an optional string through notifying. Its summary is shown through a provider
 * attached in init.
 */
package com.telroro.client.android.dialog

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

class ValuePreference(context: Context, attrs: AttributeSet?) : KPreference(context, attrs) {

    var value: String? by notifying(null)

    init {
        summaryProvider = ValuePreferenceSummaryProvider
    }

    /**
     * One stateless object serves every instance; it reads value each time a summary is requested
     * and passes it to orNotSet.
     */
    object ValuePreferenceSummaryProvider : Preference.SummaryProvider<ValuePreference> {
        override fun provideSummary(preference: ValuePreference): CharSequence =
            preference.run { value.orNotSet() }
    }
}
