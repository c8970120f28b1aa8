package com.telroro.client.android.dialog

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

/**
 * A Preference holding the user's first and last name.
 *
 * @param  context  The [Context] this is associated with.
 * @param  attrs    The attributes of the XML tag that is inflating the preference.
 */
class NamePreference(
  context: Context,
  attrs: AttributeSet?
) : KPreference(context, attrs) {

  init {
    // Set in init so every instance summarises itself the same way.
    summaryProvider = NamePreferenceSummaryProvider
  }

  /**
   * The user's first name.
   */
  var firstName: String? by notifying(null as String?)

  /**
   * The user's last name.
   */
  var lastName: String? by notifying(null as String?)

  /**
   * A provider for a summary of the preference, e.g., displayed in the preference list.
   */
  object NamePreferenceSummaryProvider : Preference.SummaryProvider<NamePreference> {
    override fun provideSummary(preference: NamePreference): CharSequence =
      preference.run { "${ firstName ?: "" } ${ lastName?: "" }".orNotSet() }
  }

}
