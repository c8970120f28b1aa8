/*
 * Provides a base for preference screens that look up preferences in a subclass-supplied
 * PreferenceFragmentCompat through typed keys and attach change and click callbacks to them. It
 * also tracks at most one full-screen dialog at a time: showing a new one dismisses the previous
 * one, pausing dismisses it, and error messages appear as a snackbar anchored to the open dialog's
 * target view.
 */
package com.telroro.client.android.fragment

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.telroro.client.android.MainActivity
import com.telroro.client.android.dialog.MaterialFullScreenDialog
import com.telroro.client.presenter.IPresenter

abstract class AbstractPreferencesFragment<P : IPresenter>(
  presenterType: Class<P>
) : ViewFragment<P>(presenterType) {

  /**
   * T is the preference class and V the value type handed to change callbacks; only name is stored
   * at runtime.
   */
  protected class Key<T : Preference, V>(val name: String)

  protected inner class Preferences {
    /**
     * key must name a preference of type T in preferencesFragment, otherwise the cast fails.
     */
    inline operator fun <reified T : Preference, reified V> get(key: Key<T, V>): T =
      preferencesFragment.findPreference<Preference>(key.name) as T
  }

  protected val preferences = Preferences()

  abstract val preferencesFragment: PreferenceFragmentCompat

  protected inline fun <reified T : Preference, reified V> onChange(
    key: Key<T, V>,
    noinline c: (V) -> Unit
  ) {
    val pref = preferences[key]
    pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, o ->
      c(o as V)
      // Returning false tells the preference library not to save the new value, leaving the
      // callback to decide what happens.
      false
    }
  }

  protected inline fun <reified T : Preference, reified V> onClick(
    key: Key<T, V>,
    noinline c: (T) -> Unit
  ) {
    val pref = preferences[key]
    pref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      c(it as T)
      // Returning true marks the click as handled.
      true
    }
  }

  private var _currentDialog: MaterialFullScreenDialog<*>? = null
  protected val currentDialog get() = _currentDialog

  override fun onPause() {
    dismissCurrentDialog()
    super.onPause()
  }

  /**
   * Runs block only when a dialog is open and is of type T.
   */
  protected inline fun <reified T : MaterialFullScreenDialog<*>> withCurrentDialog(block: (T) -> Unit) {
    (currentDialog as? T)?.apply {
      block(this)
    }
  }

  override fun showErrorMessage(message: String, alert: Boolean) {
    // The snackbar targets the open dialog's snackbarTargetView, or null when no dialog is open.
    withMainActivity { mainActivity ->
      mainActivity.showSnackbar(message, currentDialog?.snackbarTargetView, true)
    }
  }

  protected fun showDialog(dialog: MaterialFullScreenDialog<*>) {
    dismissCurrentDialog()
    _currentDialog = dialog
    dialog.show(childFragmentManager)
  }

  protected fun dismissCurrentDialog() {
    _currentDialog?.dismiss()
    _currentDialog = null
  }
}
