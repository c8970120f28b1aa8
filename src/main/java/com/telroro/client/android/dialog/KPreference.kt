/*
 * Base preference providing two helpers: a property delegate that triggers a rebind when a value
 * is assigned, and a helper that substitutes a localized "not set" label for missing text.
 */
package com.telroro.client.android.dialog

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.telroro.client.android.R
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class KPreference(
    context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs) {

    /**
     * Lazy, so the string resource is looked up once, on first use.
     */
    protected val notSet by lazy { context.getString(R.string.settings_not_set) }

    // Property delegate that refreshes the preference whenever the value changes
    fun <T> notifying(initialValue: T): ReadWriteProperty<Any?, T> {
        return object : ObservableProperty<T>(initialValue) {
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                // Fires after every assignment, even when the new value equals the old one.
                notifyChanged()
            }
        }
    }

    protected fun String?.orNotSet(): String {
        // null, "" and "  " all become the notSet label. Other strings are returned untrimmed.
        return if (this == null || isBlank()) notSet else this
    }
}
