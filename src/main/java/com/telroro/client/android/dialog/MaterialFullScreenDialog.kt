/*
 * Provides a base full-screen dialog that frames a subclass's content view under a toolbar and
 * reports the user's save, cancel and edit actions to optional listeners. onCreateView inflates
 * the shared shell and asks the subclass for its content, and onViewCreated then wires the
 * toolbar's close and save actions. Closing asks the subclass through hasChanged whether edits
 * would be lost, and confirms before dismissing. Listeners and titleResId must be set before the
 * view is created, because onViewCreated reads them once. A custom Dialog clears focus and hides
 * the keyboard when a touch lands outside an edit text.
 */
package com.telroro.client.android.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.android.R
import com.telroro.client.android.databinding.DialogMaterialFullScreenBinding
import com.telroro.client.android.util.ContextMixin
import com.telroro.client.android.util.clearFocusAndHideKeyboardOnTouchOutsideEditText
import com.telroro.client.android.util.onTextChanged

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * T is the subclass itself, as in NameDialog, so the callbacks receive the concrete dialog through
 * the unchecked this as T casts.
 */
abstract class MaterialFullScreenDialog<T: MaterialFullScreenDialog<T>> : DialogFragment(), DIAware, ContextMixin {

  private val loggerFactory: LoggerFactory by instance()
  /**
   * The logger tag is the runtime subclass name, for example NameDialog.
   */
  protected val log: Logger by lazy { loggerFactory.create(this::class.simpleName!!) }

  private fun logLifecycle(event: String) {
    log.info { "$event() called on $this" }
  }

  private val inputMethodManager: InputMethodManager by instance()

  override val di by closestDI()

  override fun onAttach(context: Context) {
    super.onAttach(context)
    logLifecycle("onAttach")
  }

  override fun onStart() {
    super.onStart()
    logLifecycle("onStart")
    dialog?.window?.let{
      // This runs after the dialog window exists, so the window fills the screen instead of
      // wrapping its content.
      it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      it.setWindowAnimations(R.style.Telroro_Slide)
    }
  }

  override fun onResume() {
    super.onResume()
    logLifecycle("onResume")
  }

  override fun onPause() {
    logLifecycle("onPause")
    super.onPause()
  }

  override fun onStop() {
    logLifecycle("onStop")
    super.onStop()
  }

  override fun onDestroy() {
    logLifecycle("onDestroy")
    super.onDestroy()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The theme is stored before onCreateDialog runs, which reads it back through theme.
    setStyle(STYLE_NORMAL, R.style.Theme_Telroro_FullScreenDialog)
  }

  private lateinit var toolbar: MaterialToolbar
  /**
   * This is assigned in onCreateView, so reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var snackbarTargetView: View
    private set

  abstract fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View?

  var titleResId: Int? = null

  // Returns whether user data has changed.
  protected abstract fun hasChanged(): Boolean

  /**
   * Whether this is null when the view is created decides if the save menu appears.
   */
  var onSave: ((T) -> Unit)? = null
  var onCancel: ((T) -> Unit)? = null
  var onChanged: ((T) -> Unit)? = null

  /** Calls back to the listener (if set) when the user saves. */
  private fun onSave() {
    onSave?.invoke(this as T)
  }

  /** Calls back to the listener (if set) when the dialog is cancelled. */
  private fun onCancel() {
    onCancel?.invoke(this as T)
  }

  /** Calls back to the listener (if set) when the data has changed. */
  private fun onChanged() {
    onChanged?.invoke(this as T)
  }

  protected fun notifyChanged() {
    onChanged()
  }

  protected fun EditText.notifyOnTextChanged() {
    addTextChangedListener(onTextChanged {
      notifyChanged()
    })
  }

  /**
   * With unsaved changes, OK closes both the alert and this dialog, then calls onCancel. The
   * alert's cancel button closes only the alert, so editing can continue.
   */
  private fun onClose() {
    if (hasChanged()) {
      MaterialAlertDialogBuilder(requireContext())
        .setMessage(R.string.settings_dialog_confirm_discard_changes)
        .setNegativeButton(R.string.button_cancel) { di, _ -> di.dismiss() }
        .setPositiveButton(R.string.button_ok) { di, _ ->
          di.dismiss()
          dismiss()
          onCancel()
        }
        .show()
    } else {
      dismiss()
      onCancel()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val binding = DialogMaterialFullScreenBinding.inflate(inflater, container, false)
    toolbar = binding.toolbar
    snackbarTargetView = binding.dialogSnackbarTarget
    // The content is inflated against the container so that it gets matching layout params, then
    // attached to it.
    binding.contentContainer.addView(
      onCreateContentView(inflater, binding.contentContainer)
    )
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    toolbar.setNavigationOnClickListener { onClose() }
    titleResId?.let { toolbar.setTitle(it) }
    if (onSave != null) {
      // A save click only calls the listener, so dismissing after a save is left to the listener.
      // Every item click is reported as handled.
      toolbar.inflateMenu(R.menu.material_full_screen_dialog_menu)
      toolbar.setOnMenuItemClickListener { menuItem ->
        if (menuItem.itemId == R.id.action_save) {
          onSave()
        }
        true
      }
    }
  }

  /**
   * Clears focus and hides the keyboard when the user touches outside an edit text.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?) =
    object : Dialog(requireContext(), theme) {
      override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (window != null) {
          window!!.clearFocusAndHideKeyboardOnTouchOutsideEditText(event, inputMethodManager)
        }
        return super.dispatchTouchEvent(event)
      }
    }

  /**
   * The tag is the subclass's simple class name.
   */
  fun show(fragmentManager: FragmentManager) { show(fragmentManager, this::class.java.simpleName) }

}
