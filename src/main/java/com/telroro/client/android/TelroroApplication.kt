/*
 * Builds the app-wide DI container and tracks the live MainActivity. onCreate publishes the
 * application context, then registers lifecycle callbacks that set mainActivity when a
 * MainActivity is created and clear it when that same instance is destroyed.
 */
package com.telroro.client.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import com.telroro.client.android.config.androidBaseModule
import com.telroro.client.config.NetworkActivityInterceptor
import com.telroro.client.platform.ApplicationContextHolder

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Holds the root DI that every activity, fragment and service reaches through closestDI(), and the
 * MainActivity on screen, from which the OAuth2 clients start their flows.
 */
class TelroroApplication : Application(), DIAware {
    /**
     * DI.lazy builds the graph only when di is first read, so these bindings, including the system
     * service lookup, run after the Application is attached.
     */
    override val di by DI.lazy {
        bind<TelroroApplication>() with instance(this@TelroroApplication)
        import(androidBaseModule)
        bind<NetworkIdlingResource>() with singleton { NetworkIdlingResource() }
        // Resolves to the NetworkIdlingResource singleton itself, so activity reported through the
        // interceptor reaches that one idling resource.
        bind<NetworkActivityInterceptor>() with singleton { instance<NetworkIdlingResource>() }
        bind<InputMethodManager>() with singleton { getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager }
    }

    var mainActivity: MainActivity? = null

    override fun onCreate() {
        super.onCreate()
        ApplicationContextHolder.applicationContext = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MainActivity) mainActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Compared by identity: if a newer MainActivity was created before the older one
                // is destroyed, the older one's destruction leaves the newer reference in place.
                if (activity === mainActivity) mainActivity = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
