/*
 * Serves as an abstract base for fragments that act as the View of a presenter. It looks the
 * presenter up in a child Kodein container and holds it from onAttach until onDestroy. It passes
 * each lifecycle callback on to the presenter. The child container binds this fragment as View and
 * Fragment, so objects resolved through it can reach the fragment. Messages, loading and
 * navigation are handed to the hosting MainActivity when one is attached.
 */
package com.telroro.client.android.fragment

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.android.MainActivity
import com.telroro.client.android.util.ContextMixin
import com.telroro.client.presenter.IPresenter
import com.telroro.client.view.View
import java.lang.reflect.Modifier
import org.kodein.di.Copy
import org.kodein.di.DIAware
import org.kodein.di.Instance
import org.kodein.di.LazyDI
import org.kodein.di.android.subDI
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.bindings.subTypes
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import org.kodein.di.with
import org.kodein.type.erased

/**
 * presenterType is turned into an erased type token for the Instance lookup, because P is not
 * reified here.
 */
abstract class ViewFragment<out P : IPresenter>(presenterType: Class<P>) : Fragment(), DIAware, View,
    ContextMixin {

    private val loggerFactory: LoggerFactory by this@ViewFragment.instance()
    protected val log: Logger by lazy { this.loggerFactory.create(this::class.simpleName!!) }
    protected val inputMethodManager: InputMethodManager by this@ViewFragment.instance()
    protected val shortAnimationDuration: Long by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    /**
     * Resolved through di on first read, which onAttach performs.
     */
    private val injectedPresenter: P by this@ViewFragment.Instance(erased(presenterType))

    /**
     * Null before onAttach and after onDestroy; a read while null logs a warning carrying an Error
     * for its stack trace, but still returns null, so callers use safe calls.
     */
    var presenter: @UnsafeVariance P? = null
        get() {
            if (field == null) {
                this.log.warn(Error("Presenter was requested after it was cleared")) { "Presenter was requested after it was cleared in $this" }
            }

            return field
        }
        private set

    override val di: LazyDI by subDI(closestDI(), copy = Copy.NonCached) {
        // A request for View or any of its subtypes gets this fragment, so a presenter that asks
        // for its own view interface receives it.
        bind<View>().subTypes().with<Any, Unit, View> {
            provider { this@ViewFragment as View }
        }
        bind<Fragment>() with singleton { this@ViewFragment as Fragment }
    }

    /**
     * activity is null once detached; the block is then skipped and a warning logged instead.
     */
    protected fun withMainActivity(block: MainActivity.(MainActivity) -> Unit) {
        (this.activity as MainActivity?)?.let { it.block(it) } ?: log.warn(Error("MainActivity was requested but it is now null")) {
            "MainActivity was requested but it is now null in $this"
        }
    }

    fun withPresenter(block: P.(P) -> Unit) {
        presenter?.let { it.block(it) }
    }

    private fun logLifecycle(event: String) {
        this.log.info { "$event() called on $this. Presenter is $presenter" }
    }

    override fun onAttach(context: Context) {
        // Assigned before super.onAttach, so the presenter is set for anything super triggers and
        // for the log line below.
        presenter = injectedPresenter
        super.onAttach(context)
        logLifecycle("onAttach")
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged as onInitialized to match the presenter callback it precedes.
        logLifecycle("onInitialized")
        presenter?.onInitialized()
    }

    override fun onStart() {
        super.onStart()
        logLifecycle("onStart")
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        logLifecycle("onResume")
        presenter?.onResume()
    }

    override fun onPause() {
        // Teardown callbacks notify the presenter before calling super, the reverse of the
        // start-up order above.
        logLifecycle("onPause")
        presenter?.onPause()
        super.onPause()
    }

    override fun onStop() {
        logLifecycle("onStop")
        presenter?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        logLifecycle("onDestroy")
        presenter?.onDestroy()
        // Cleared after the presenter's own onDestroy, so any later read returns null and warns.
        presenter = null
        super.onDestroy()
    }

    override fun showSuccessMessage(message: String, alert: Boolean) {
        withMainActivity { showSuccessMessage(message, alert) }
    }

    override fun showErrorMessage(message: String, alert: Boolean) {
        withMainActivity { showErrorMessage(message, alert) }
    }

    override fun navigateToSignInView() {
        withMainActivity { navigateToSignInView() }
    }

    override fun showLoading() {
        withMainActivity { showLoading() }
    }

    override fun hideLoading() {
        withMainActivity { hideLoading() }
    }

    override fun maybeShowRateDialog() {
        withMainActivity { maybeShowRateDialog() }
    }

    /**
     * Turns off automatic view state saving for every non-static View field
     * declared in this fragment's class hierarchy.
     */
    protected fun disableAutomaticViewStateRestoration() {
        // Walks the class chain until superclass is null, e.g. SubFragment, ViewFragment, Fragment
        // and on up to Object. Static fields are dropped because it[this] reads per-instance
        // values. Null fields fall out in mapNotNull.
        generateSequence<Class<*>>(this.javaClass) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }
            .filter { (it.modifiers and Modifier.STATIC) == 0 }
            .filter { android.view.View::class.java.isAssignableFrom(it.type) }
            .onEach { it.isAccessible = true }
            .mapNotNull { it[this] as? android.view.View? }
            .forEach { it.isSaveEnabled = false }
    }
}
