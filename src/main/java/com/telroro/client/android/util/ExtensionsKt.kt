/*
 * Small Android extension helpers cover several jobs: getting a Context from an Activity or
 * Fragment, loading styled strings, colors and classification icons, and wiring EditText error and
 * focus handling. They also copy session cookies into a WebView cookie manager, and drop focus and
 * the keyboard on touches outside an EditText, which relies on findViewAt. Most Fragment helpers
 * go through requireActivity or requireContext, so they throw when the fragment is detached.
 */
@file:JvmName("ExtensionsKt")

package com.telroro.client.android.util

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.text.Editable
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.Checkable
import android.widget.EditText
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.textfield.TextInputLayout
import com.telroro.client.android.R
import com.telroro.client.view.MessagesView.Message.Classification
import com.telroro.client.view.MessagesView.Message.Classification.Newsletter
import com.telroro.client.view.MessagesView.Message.Classification.Ok
import com.telroro.client.view.MessagesView.Message.Classification.Spam
import com.telroro.client.view.MessagesView.Message.Classification.Virus
import java.net.CookieStore

fun String?.ifNullOrBlank(def: () -> String) = if (this.isNullOrBlank()) def() else this

/**
 * Only an Activity or a Fragment can back a ContextMixin; any other implementor throws here, and
 * getDp and getHtmlText inherit that rule.
 */
fun getContext(mixin: ContextMixin) = when (mixin) {
    is Activity -> mixin
    is Fragment -> mixin.requireContext()
    else -> throw IllegalStateException("ContextMixin must be implemented by an Activity or a Fragment")
}

/**
 * String arguments are HTML-escaped and the resource text is turned into HTML so its styling
 * survives. The arguments are then formatted in and the result is parsed back into spans, so an
 * argument of "<b>" shows literally instead of making text bold. Non-String arguments go in
 * unescaped.
 */
fun ContextMixin.getHtmlText(id: Int, vararg args: Any): CharSequence {
    val encodedArgs = args.map {
        when (it) {
            is String -> TextUtils.htmlEncode(it)
            else -> it
        }
    }.toTypedArray()
    val formatString = HtmlCompat.toHtml(SpannedString(getContext(this).getText(id)), HtmlCompat.FROM_HTML_MODE_LEGACY)
    return HtmlCompat.fromHtml(String.format(formatString, *encodedArgs), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun Activity.getPlayServicesAvailable(): Boolean {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

fun Fragment.getColor(colorId: Int): Int = ContextCompat.getColor(requireActivity(), colorId)

fun Activity.getThemeColor(@AttrRes attrId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrId, typedValue, true)
    return typedValue.data
}

fun Fragment.getThemeColor(@AttrRes attrId: Int): Int {
    return requireActivity().getThemeColor(attrId)
}

fun Fragment.getDrawable(resId: Int) = ContextCompat.getDrawable(requireActivity(), resId)!!

/**
 * Virus has a single icon, so the reported flag only matters for the other three classifications.
 */
fun Fragment.getClassificationDrawable(classification: Classification, reported: Boolean) = when (classification) {
    Newsletter -> getDrawable(if (reported) R.drawable.ic_classification_newsletter_reported else R.drawable.ic_classification_newsletter)
    Spam -> getDrawable(if (reported) R.drawable.ic_classification_spam_reported else R.drawable.ic_classification_spam)
    Ok -> getDrawable(if (reported) R.drawable.ic_classification_ok_reported else R.drawable.ic_classification_ok)
    Virus -> getDrawable(R.drawable.ic_classification_virus)
}

fun Fragment.inflateClassificationChooserView(blocked: Boolean, root: ViewGroup) {
    val layoutId = if (blocked) (R.layout.classification_chooser_view_blocked) else (R.layout.classification_chooser_view_allowed)
    root.removeAllViews()
    requireActivity().layoutInflater.inflate(layoutId, root)
}

fun Fragment.getNavController() = NavHostFragment.findNavController(this)

/**
 * Walks up the parent chain to the nearest TextInputLayout. If there is none, the loop ends at
 * null and the cast throws, so the EditText must sit inside one.
 */
fun EditText.getTextInputLayout(): TextInputLayout {
    var viewParent: ViewParent? = this.parent
    while (viewParent != null && viewParent !is TextInputLayout) {
        viewParent = viewParent.parent
    }
    return viewParent as TextInputLayout
}

/**
 * Clears the error when the field gains focus, before any text edit and on click. The focus and
 * click listeners replace any set earlier, while the text watcher is added alongside existing
 * ones.
 */
fun EditText.clearErrorOnInteraction() {
    val til = this.getTextInputLayout()
    this.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) til.error = null }
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { til.error = null }
        override fun afterTextChanged(s: Editable) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
    this.setOnClickListener { til.error = null }
}

fun TextInputLayout.getEndIconView(): Checkable {
    // getEndIconView is not accessible, so it is called via reflection
    val method = TextInputLayout::class.java.getDeclaredMethod("getEndIconView")
    method.isAccessible = true
    val endIconView = method.invoke(this)
    // Throws if the method is absent or the returned view is not Checkable.
    return endIconView as Checkable
}

/**
 * Reports the text only when an EditText loses focus; gaining focus and other views are ignored.
 */
fun onFocusLost(c: (text: String) -> Unit) = View.OnFocusChangeListener { view, hasFocus ->
    if (!hasFocus && view is EditText) {
        c(view.text.toString())
    }
}

fun onTextChanged(c: (text: String) -> Unit) = object : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = c(s.toString())
    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}

fun CookieManager.setSessionCookiesFromCookieStore(url: String, cookieStore: CookieStore) {
    setAcceptCookie(true)
    val isHttps = url.startsWith("https://")
    cookieStore.cookies.filter { it.name == "JSESSIONID" || it.name == "hazelcast.sessionId" }.forEach { cookie ->
        val cookieString = StringBuilder().apply {
            append(cookie.name)
            append('=')
            append(cookie.value)
            if (cookie.path != null) {
                append("; Path=")
                append(cookie.path)
            }
            if (isHttps) {
                append("; Secure")
            }
            append("; HttpOnly")
        }.toString()
        setCookie((if (isHttps) "https://" else "http://") + cookie.domain, cookieString)
    }
}

/**
 * Searches children in index order and returns the first shown one whose visible rectangle
 * contains the point, descending into view groups. A group with no matching child is returned
 * itself, and null means no child matched.
 */
fun ViewGroup.findViewAt(x: Int, y: Int): View? {
    val childCount = this.childCount
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        val visibility = child.isShown
        val rect = Rect()
        child.getGlobalVisibleRect(rect)
        if (visibility && rect.contains(x, y)) {
            return (child as? ViewGroup)?.findViewAt(x, y) ?: child
        }
    }
    return null
}

/**
 * Acts only on ACTION_DOWN while an EditText holds focus. Touching anywhere but an enabled
 * EditText moves focus to the decor view and hides the keyboard using the focused field's window
 * token.
 */
fun Window.clearFocusAndHideKeyboardOnTouchOutsideEditText(event: MotionEvent, inputMethodManager: InputMethodManager) {
    if (event.action == MotionEvent.ACTION_DOWN) {
        val touchPoint = Point(event.rawX.toInt(), event.rawY.toInt())

        val focusedView = currentFocus
        (focusedView as? EditText)?.let { editText ->
            val view: View? = (decorView as ViewGroup).findViewAt(touchPoint.x, touchPoint.y)
            if (view !is EditText || !view.isEnabled) {
                decorView.requestFocus()

                inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }
}
