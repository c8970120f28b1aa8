/*
 * Hosts the app's navigation shell: a toolbar, a navigation drawer with an account switcher, and a
 * Navigation-component host fragment. It is driven by an INavigationPresenter through the
 * NavigationView interface it implements. onCreate binds the views and then calls
 * presenter.onAppStart. setup is deferred until the activity is resumed; it then installs the
 * navigation graph and moves to the start fragment. Each destination change sets the toolbar,
 * drawer lock and status bar from annotations on the destination's fragment class. The loading
 * dialog is reference-counted and shown only after a delay, and two Espresso idling resources
 * expose network and loading activity.
 */
package com.telroro.client.android

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.RecyclerView
import androidx.test.espresso.IdlingResource
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.RemoteMessage
import com.telroro.client.Analytics
import com.telroro.client.BuildInfo
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.android.adapter.AccountRecyclerViewAdapter
import com.telroro.client.android.config.androidUiModule
import com.telroro.client.android.databinding.ActivityMainBinding
import com.telroro.client.android.databinding.NavDrawerHeaderBinding
import com.telroro.client.android.util.ContextMixin
import com.telroro.client.android.util.clearFocusAndHideKeyboardOnTouchOutsideEditText
import com.telroro.client.android.util.getPlayServicesAvailable
import com.telroro.client.android.util.getThemeColor
import com.telroro.client.presenter.INavigationPresenter
import com.telroro.client.view.NavigationView
import org.kodein.di.Copy
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.subDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Delay before the loading dialog appears. A showLoading and hideLoading pair that completes
 * sooner than this shows nothing, because the count is back at 0 when the delayed check runs.
 */
private const val SHOW_LOADING_AFTER_MS = 800L

class MainActivity : AppCompatActivity(), DIAware, ContextMixin, NavigationView,
    NavController.OnDestinationChangedListener {
    /**
     * A child DI container for each activity instance. It imports the UI module and binds this
     * activity under four types, so objects resolved from it can reach the activity and its
     * NavigationView role.
     */
    override val di by subDI(closestDI(), copy = Copy.NonCached) {
        import(androidUiModule)

        bind<Activity>() with singleton { this@MainActivity }
        bind<AppCompatActivity>() with singleton { this@MainActivity }
        bind<MainActivity>() with singleton { this@MainActivity }
        bind<NavigationView>() with singleton { this@MainActivity }
    }

    private val loggerFactory: LoggerFactory by instance()

    /**
     * Created on first use and named after the runtime class's simple name.
     */
    private val log: Logger by lazy { loggerFactory.create(this::class.java.simpleName) }
    private val presenter: INavigationPresenter by instance()

    private val analytics: Analytics by instance()

    private val networkIdlingResource: NetworkIdlingResource by instance()
    /**
     * Built here rather than injected, because as an inner class it reads this activity's loading
     * counter.
     */
    private val loadingIdlingResource: LoadingIdlingResource by lazy { LoadingIdlingResource() }

    private val buildInfo: BuildInfo by instance()

    /**
     * A new list is built on every read.
     */
    val idlingResources: List<IdlingResource> get() = listOf(
        networkIdlingResource,
        loadingIdlingResource
    )

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: com.google.android.material.navigation.NavigationView
    private lateinit var drawerTitleRelativeLayout: RelativeLayout
    private lateinit var logoImageView: ImageView
    private lateinit var accountsRecyclerView: RecyclerView
    private lateinit var accountSwitcherImageView: ImageView
    private lateinit var accountSwitcherTitleTextView: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var manageAccountLinearLayout: LinearLayout
    private lateinit var appInfoButton: FloatingActionButton

    /**
     * Counts long presses on the drawer logo and is reset to 0 when the third one opens the
     * crash-simulation dialog.
     */
    private var logoLongClickCounter = 0

    /**
     * True while the drawer header shows the manage-accounts menu group instead of the main group;
     * setup0 resets it to false.
     */
    private var manageAccountsMode = false

    /**
     * Looked up on every access, so it needs setContentView to have run first.
     */
    private val navController get() = findNavController(R.id.main_nav_host_fragment)

    /**
     * Used only to delay showing the loading dialog. onDestroy shuts it down, after which any
     * further schedule call is rejected with RejectedExecutionException.
     */
    private val scheduledExecutorService: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    /**
     * The number of showLoading calls not yet matched by hideLoading. The dialog may show only
     * while this is above 0, and LoadingIdlingResource counts as idle only at 0.
     */
    private val loadingDialogShowCounter = AtomicInteger(0)
    private val inputMethodManager: InputMethodManager by instance()
    /**
     * Created on demand by getLoadingDialog(true) and reused after that.
     */
    private var loadingDialog: Dialog? = null

    private fun logLifecycle(event: String) {
        log.info { "$event() called on $this" }
    }

    /**
     * Holds the callback for the one outstanding launch. A second startActivityForResult before
     * the first result arrives replaces it, so the first callback never runs.
     */
    private var activityResultCallback: ActivityResultCallback<ActivityResult>? = null

    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started. The callback is cleared before it is invoked,
     * so it runs at most once.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            activityResultCallback?.also {
                activityResultCallback = null
                it.onActivityResult(result)
            }
        }

    fun startActivityForResult(
        intent: Intent,
        callback: ActivityResultCallback<ActivityResult>,
    ) {
        activityResultCallback = callback
        activityResultLauncher.launch(intent)
    }

    private var requestPermissionCallback: ((Boolean) -> Unit)? = null

    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            requestPermissionCallback?.also {
                requestPermissionCallback = null
                it(isGranted)
            }
        }

    /**
     * Only one request can be pending; calling again before the result arrives overwrites the
     * earlier callback.
     */
    fun requestPermission(permission: String, callback: (isGranted: Boolean) -> Unit) {
        requestPermissionCallback = callback
        requestPermissionLauncher.launch(permission)
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            this, permission
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33; on older versions the callback
     * reports granted at once without prompting.
     */
    fun askForNotificationsPermission(callback: (isGranted: Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission(permission = Manifest.permission.POST_NOTIFICATIONS, callback = callback)
        } else {
            callback(true)
        }
    }

    /**
     * Clearing the bundle after super saves nothing. A recreated activity therefore gets an empty
     * bundle and rebuilds its screens instead of restoring fragments and navigation state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logLifecycle("onCreate")

        val mainActivityBinding = ActivityMainBinding.inflate(
            layoutInflater
        )
        toolbar = mainActivityBinding.toolbar
        drawerLayout = mainActivityBinding.drawerLayout
        navigationView = mainActivityBinding.navView
        appInfoButton = mainActivityBinding.appInfoButton

        setContentView(mainActivityBinding.root)
        // Header index 0 is the drawer's first header view, bound on its own from the
        // NavigationView.
        val navDrawerHeaderBinding =
            NavDrawerHeaderBinding.bind(
                navigationView.getHeaderView(0)
            )
        manageAccountLinearLayout = navDrawerHeaderBinding.manageAccountLinearLayout

        drawerTitleRelativeLayout = navDrawerHeaderBinding.leftDrawerTitleContainer
        logoImageView = navDrawerHeaderBinding.imageViewLogo
        accountSwitcherImageView = navDrawerHeaderBinding.accountSwitcherIcon
        accountSwitcherTitleTextView = navDrawerHeaderBinding.accountSwitcherTitle
        accountsRecyclerView = navDrawerHeaderBinding.accountsRecyclerView

        // The app-info button starts hidden and is toggled only by long presses on the logo.
        appInfoButton.visibility = View.GONE
        // Every long press toggles the app-info button, and every third one also opens the
        // crash-simulation dialog. Presses 1 and 2 show and then hide the button; press 3 opens
        // the dialog and shows the button again.
        logoImageView.setOnLongClickListener {
            logoLongClickCounter++
            if (logoLongClickCounter >= 3) {
                logoLongClickCounter = 0
                // -1 means nothing is chosen; confirming without a choice matches no when branch
                // and does nothing.
                var selectedTypeOfCrash = -1
                AlertDialog.Builder(this).run {
                    setTitle("Simulate test crash")
                    setSingleChoiceItems(
                        arrayOf("Fatal crash", "Non-fatal crash", "Non-fatal async crash"),
                        -1
                    ) { _, index ->
                        selectedTypeOfCrash = index
                    }

                    setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                        when (selectedTypeOfCrash) {
                            0 -> presenter.onSimulateFatalCrashAction()
                            1 -> presenter.onSimulateNonFatalCrashAction()
                            2 -> presenter.onSimulateNonFatalAsyncCrashAction()
                        }
                    }

                    setNegativeButton(getString(R.string.button_cancel)) { _, _ -> }
                    show()
                }
            }

            appInfoButton.visibility = if (appInfoButton.isVisible) View.GONE else View.VISIBLE
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        appInfoButton.setOnClickListener {
            displayAppInfo()
        }
        setSupportActionBar(toolbar)
        // Called last, once the views are bound and the action bar is set, so calls from the
        // presenter back into this view find them ready.
        presenter.onAppStart()
    }

    /**
     * Shows the full version name in a dialog; tapping the text copies it to the clipboard and
     * shows a success snackbar.
     */
    fun displayAppInfo() {
        val textView = TextView(this@MainActivity).apply {
            text = buildInfo.fullVersionName
            setPadding(getDp(24), getDp(8), getDp(24), getDp(0))
        }

        textView.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                setPrimaryClip(ClipData.newPlainText("full_version_name", textView.text))
                showSuccessMessage("Copied!")
            }
        }

        AlertDialog.Builder(this).apply {
            setTitle("App info")
            setView(textView)
            setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                // no-op
            }
            show()
        }
    }

    override fun onStart() {
        super.onStart()
        logLifecycle("onStart")
    }

    /**
     * Holds a setup call that arrived while the activity was not resumed. Only the latest such
     * call is kept, and it runs once on the next onResume.
     */
    private var deferredSetupCall: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        logLifecycle("onResume")
        // Cleared before invoking, so the stored call runs only once.
        deferredSetupCall?.let {
            deferredSetupCall = null
            it.invoke()
        }
    }

    override fun onPause() {
        super.onPause()
        logLifecycle("onPause")
    }

    override fun onStop() {
        super.onStop()
        logLifecycle("onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        logLifecycle("onDestroy")
        // shutdownNow drops pending delayed loading shows, so none of them posts work to a
        // destroyed activity.
        scheduledExecutorService.shutdownNow()
    }

    /**
     * Any lifecycle state other than RESUMED, including STARTED, stores the call for onResume
     * instead of running it now.
     */
    override fun setup(startScreen: NavigationView.StartScreen) {
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            deferredSetupCall = {
                setup0(startScreen)
            }
        } else {
            setup0(startScreen)
        }
    }

    /**
     * Resets the drawer to the main menu and installs the navigation graph with a start graph
     * chosen from startScreen. It then wires the toolbar and drawer to the NavController and
     * navigates to the start fragment unless that is already current. Each run replaces the whole
     * graph.
     */
    private fun setup0(startScreen: NavigationView.StartScreen) {
        drawerTitleRelativeLayout.setOnClickListener { toggleManageAccountsMode() }
        manageAccountLinearLayout.visibility = View.GONE
        navigationView.menu.setGroupVisible(R.id.nav_drawer_menu_group_manage_accounts, false)

        manageAccountsMode = false

        // These three destinations count as top-level, so the toolbar shows the drawer icon on
        // them instead of an Up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(
            R.id.fragment_messages, R.id.fragment_sign_in, R.id.fragment_sign_up
        ).setOpenableLayout(drawerLayout).build()

        val navController: NavController = navController
        // Picks a nested graph and a fragment inside it. For example, StartScreen.SignUp makes the
        // sign-in/up graph the start and then navigates on to its sign-up fragment.
        val (startGraph: Int, startFragment: Int) = when (startScreen) {
            NavigationView.StartScreen.SignIn -> R.id.nav_graph_sign_in_up to R.id.fragment_sign_in
            NavigationView.StartScreen.SignUp -> R.id.nav_graph_sign_in_up to R.id.fragment_sign_up
            NavigationView.StartScreen.NotActivated -> R.id.nav_graph_sign_in_up to R.id.fragment_not_activated
            NavigationView.StartScreen.Messages -> R.id.nav_graph_main to R.id.fragment_messages
        }
        val navGraph = navController.navInflater.inflate(R.navigation.nav_graph).apply {
            // The start destination is a nested graph, not a fragment; the particular fragment is
            // reached by the navigate call below.
            setStartDestination(startGraph)
        }
        navController.graph = navGraph
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(navigationView, this.navController)
        navController.addOnDestinationChangedListener(this)
        val currentDestination = navController.currentDestination
        // Navigating only when needed avoids stacking a second copy of the start fragment when the
        // graph already opened on it.
        if (currentDestination == null || currentDestination.id != startFragment) {
            navController.navigate(startFragment)
        } else {
            // Falls back to the numeric id when the resource name cannot be resolved; it is used
            // only in the log line.
            val startFragmentName = runCatching {
                resources.getResourceName(startFragment)
            }.getOrElse { startFragment.toString() }
            log.info {
                "Not navigating to start fragment $startFragmentName for start screen $startScreen. " +
                        "This is already the current destination: ${navController.currentDestination}."
            }
        }
    }

    /**
     * Runs on every navigation. It reports the screen to analytics, derives toolbar visibility and
     * drawer lock from runtime annotations on the destination's fragment class, and recolours the
     * status bar to match.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        var showToolbar = true
        var newDrawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED
        // Destinations that are not plain fragment destinations, such as dialog destinations, keep
        // the defaults: toolbar shown and drawer unlocked.
        if (destination is FragmentNavigator.Destination) {
            runCatching {
                val className = destination.className
                // Strips everything up to the last dot, so "a.b.MessagesFragment" becomes
                // "MessagesFragment".
                val simpleName = className.replace(Regex("^.*\\."), "")
                analytics.navigate(
                    screenClass = simpleName,
                    screenName = simpleName
                )
                log.info { "Navigating to $className with arguments ${arguments?.toString() ?: "[]"}" }
                // Loads the class by name and reads its annotations through Kotlin reflection. If
                // loading or reflection throws, the drawer is unlocked and showToolbar keeps
                // whatever value it had reached.
                with(classLoader.loadClass(className).kotlin) {
                    showToolbar = annotations.none { it is RequireToolbarHidden }
                    newDrawerLockMode =
                        if (annotations.any { it is RequireDrawerHidden }) {
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        } else {
                            DrawerLayout.LOCK_MODE_UNLOCKED
                        }
                }
            }.onFailure {
                newDrawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED
            }
        }

        toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
        drawerLayout.setDrawerLockMode(newDrawerLockMode)

        // Without the toolbar, the status bar takes the screen background colour so that it blends
        // with the content.
        @ColorInt val backgroundColor =
            if (showToolbar) getThemeColor(android.R.attr.statusBarColor) else getThemeColor(R.attr.backgroundColor)

        window.statusBarColor = backgroundColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23
            // A luminance above 0.5 counts as a light background, which switches the status bar
            // icons to dark. White gives 1.0 and pure red about 0.55, so both get dark icons; pure
            // blue gives about 0.34 and keeps light icons.
            val isBackgroundColorLight = luminance(backgroundColor) > 0.5
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // 30
                setAppearanceLightStatusBarsApi30(isLight = isBackgroundColorLight)
            } else {
                setAppearanceLightStatusBarsApi23(isLight = isBackgroundColorLight)
            }
        }
    }

    /**
     * Used on API 23 to 29, where the light look is a decor-view system UI flag. For light,
     * translucency is cleared and system bar backgrounds are enabled, because the flag only
     * applies when the window draws the bar background. Only the light bit is changed; the other
     * visibility bits are kept.
     */
    fun setAppearanceLightStatusBarsApi23(isLight: Boolean) {
        with(window) {
            val flags = decorView.systemUiVisibility
            if (isLight) {
                clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
                addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                )
                decorView.systemUiVisibility =
                    flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility =
                    flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * Used on API 30 and above. The second argument is a mask, so only the light-status-bar bit is
     * set or cleared and the other appearance bits stay as they were.
     */
    @TargetApi(Build.VERSION_CODES.R)
    fun setAppearanceLightStatusBarsApi30(isLight: Boolean) {
        val insetsController = window.insetsController!!
        if (isLight) {
            insetsController.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            insetsController.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
    }

    // Perceived brightness of the colour, from 0 (black) to 1 (white)
    private fun luminance(@ColorInt rgb: Int): Double {
        // Channels are scaled to 0..1 before weighting. The weights sum to 1, so the result also
        // stays within 0..1; mid grey (128) gives about 0.502, just over the light threshold.
        val r = Color.red(rgb) / 255.0
        val g = Color.green(rgb) / 255.0
        val b = Color.blue(rgb) / 255.0

        return sqrt(0.299 * r.pow(2.0) + 0.587 * g.pow(2.0) + 0.114 * b.pow(2.0))
    }

    /**
     * Flips the drawer header between the main menu group and the manage-accounts group. Over 200
     * ms it animates the switcher arrow from its current angle to 0° when showing management and
     * to 180° when hiding it.
     */
    private fun toggleManageAccountsMode() {
        manageAccountLinearLayout.run {
            val showManageAccounts = !manageAccountsMode

            ObjectAnimator.ofFloat(
                accountSwitcherImageView, "rotation", if (showManageAccounts) 0f else 180f
            ).apply {
                duration = 200
                start()
            }

            // Inside run this is the manage-account layout's visibility, not the activity's.
            visibility = if (showManageAccounts) View.VISIBLE else View.GONE
            navigationView.menu.setGroupVisible(
                R.id.nav_drawer_menu_group_main, !showManageAccounts
            )
            navigationView.menu.setGroupVisible(
                R.id.nav_drawer_menu_group_manage_accounts, showManageAccounts
            )

            // Flipped last, so showManageAccounts above holds the state being entered.
            manageAccountsMode = !manageAccountsMode
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Hides the keyboard first. navigateUp opens the drawer on the top-level destinations
        // instead of going back.
        inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        return NavigationUI.navigateUp(navController, appBarConfiguration)
    }

    override fun navigateToHelpView(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Each drawer menu handler closes the drawer and then delegates to the presenter. The MenuItem
     * parameter is unused; a public method taking a MenuItem is the form called by android:onClick
     * in a menu resource.
     */
    fun onHelpClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onHelpAction()
    }

    fun onLogoutClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onLogoutAction()
    }

    fun onFeedbackClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onFeedbackAction()
    }

    fun onAddAccountClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onAddAccountAction()
    }

    fun onManageAccountsClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onManageAccountsAction()
    }

    fun onRateClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onRateAction()
    }

    fun onShareClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onShareAction()
    }

    fun onCustomerClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onCustomerAction()
    }

    fun onSettingsClick(menuItem: MenuItem) {
        drawerLayout.closeDrawers()
        presenter.onSettingsAction()
    }

    override fun navigateToFeedbackView(recipientEmail: String, subject: String, body: String) {
        // The recipient, subject and body are carried as intent extras.
        startActivity(Intent(Intent.ACTION_SEND, Uri.fromParts(
            "mailto", recipientEmail, null
        )
        ).apply {
            type = "plain/text"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        })
    }

    override fun navigateToRateView() {
        // Aims at the Play Store app first; the catch below retries with no package, so any app
        // that handles the web URL can open it.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            setPackage("com.android.vending")
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If Google Play is not installed, use the Google Play URL
            log.warn(e) { "Failed to open the Google Play Store app to rate the app. Opening in the web browser instead." }
            intent.setPackage(null)
            startActivity(intent)
        }
    }

    /**
     * Reuses a destination already on the back stack by popping back to it and keeping it. It
     * navigates fresh only when the destination is neither current nor on the stack. Given
     * messages → settings → share, asking for settings pops share, while asking for customer
     * pushes customer. A current destination is required.
     */
    private fun navigateToView(destination: Int) {
        if (navController.currentDestination!!.id != destination &&
            !navController.popBackStack(destination, false)
        ) {
            navController.navigate(destination)
        }
    }

    override fun navigateToMessagesView() {
        navigateToView(R.id.fragment_messages)
    }

    override fun navigateToAddAccountView() {
        navigateToView(R.id.fragment_add_account)
    }

    override fun navigateToManageAccountsView() {
        navigateToView(R.id.fragment_manage_accounts)
    }

    override fun navigateToShareView() {
        navigateToView(R.id.fragment_share)
    }

    override fun navigateToCustomerView() {
        navigateToView(R.id.fragment_customer)
    }

    override fun navigateToSettingsView() {
        navigateToView(R.id.fragment_settings)
    }

    override fun setSelectedAccount(account: NavigationView.Account) {
        accountSwitcherTitleTextView.text = account.email
    }

    override fun setAllAccountsSelected() {
        accountSwitcherTitleTextView.setText(R.string.menu_all_addresses)
    }

    /**
     * The rate item is shown and enabled only when the caller allows it and Play services are
     * available.
     */
    override fun setRateMenuItemVisible(visible: Boolean) {
        val shouldShowRateMenuItem = visible && getPlayServicesAvailable()
        navigationView.menu.findItem(R.id.menu_item_rate).let {
            it.isVisible = shouldShowRateMenuItem
            it.isEnabled = shouldShowRateMenuItem
        }
    }

    /**
     * The adapter's ALL entry is matched by identity, so only that exact object selects all
     * accounts.
     */
    private fun onAccountTapped(account: NavigationView.Account) {
        drawerLayout.closeDrawers()
        when {
            account === AccountRecyclerViewAdapter.ALL -> presenter.onAllAccountsAction()
            else -> presenter.onAccountAction(account)
        }
    }

    /**
     * alert=true shows a modal dialog; otherwise the message goes to a snackbar.
     */
    override fun showSuccessMessage(message: String, alert: Boolean) {
        when (alert) {
            true -> showAlert(message)
            else -> showSnackbar(message, isError = false)
        }
    }

    override fun showErrorMessage(message: String, alert: Boolean) {
        when (alert) {
            true -> showAlert(message)
            else -> showSnackbar(message, isError = true)
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. Errors stay 15 seconds with an
     * OK action that dismisses them. Other messages use duration 0, the value of
     * Snackbar.LENGTH_LONG. config runs after these defaults and can override them. The text may
     * wrap over several lines.
     */
    fun showSnackbar(
        message: String,
        snackbarTargetView: View? = null,
        isError: Boolean = false,
        config: Snackbar.() -> Unit = {}
    ) {
        runOnUiThread {
            Snackbar.make(
                snackbarTargetView ?: findViewById<View>(R.id.snackbar_target),
                message,
                if (isError) 15000 else 0
            ).apply {
                if (isError) {
                    setAction(R.string.button_ok) { this.dismiss() }
                }
                config()
            }.also {
                it.view.findViewById<TextView>(R.id.snackbar_text).apply {
                    setSingleLine(false)
                }
                it.show()
            }
        }
    }

    private fun showAlert(message: String) {
        AlertDialog.Builder(this).run {
            setMessage(message)
            setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                // no-op
            }
            show()
        }
    }

    /**
     * Shows a received push notification's title and body in a plain dialog with an OK button.
     */
    fun showNotification(notification: RemoteMessage.Notification) {
        AlertDialog.Builder(this).run {
            setTitle(notification.title)
            setMessage(notification.body)
            setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                // no-op
            }
            show()
        }
    }

    override fun navigateToSignInView() {
        drawerLayout.closeDrawers()
        // Uses a global action from the root graph, so it works from any current destination.
        navController.navigate(NavGraphRootDirections.signInUpGraphAction())
    }

    /**
     * Throws IllegalStateException when called off the main thread; the loading-dialog methods
     * depend on this check.
     */
    private fun failIfNotUiThread() {
        check(Thread.currentThread() == Looper.getMainLooper().thread)
    }

    /**
     * Returns null once the activity is finishing, so no dialog is created or shown then. With
     * createIfNeeded=false it only returns a dialog that already exists.
     */
    @Synchronized
    private fun getLoadingDialog(createIfNeeded: Boolean): Dialog? {
        failIfNotUiThread()
        if (isFinishing) {
            return null
        }
        if (loadingDialog == null && !isFinishing && createIfNeeded) {
            loadingDialog = Dialog(this).apply {
                setTitle(null)
                setCancelable(false)
                setOnCancelListener(null)
                // requestFeature has to come before setContentView, or the window throws.
                window!!.requestFeature(Window.FEATURE_NO_TITLE)
                setContentView(ProgressBar(this@MainActivity))
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        return loadingDialog
    }

    /**
     * Increments the count at once but shows the dialog only after the delay, on the UI thread,
     * and only if the count is still above 0 by then.
     */
    @Synchronized
    override fun showLoading() {
        loadingDialogShowCounter.incrementAndGet()
        scheduledExecutorService.schedule({
            runOnUiThread {
                showLoadingNow()
            }
        }, SHOW_LOADING_AFTER_MS, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    private fun showLoadingNow() {
        failIfNotUiThread()
        // Checked again here because hideLoading may have balanced the count during the delay.
        if (loadingDialogShowCounter.get() > 0) {
            getLoadingDialog(true)?.apply {
                if (!isShowing) {
                    // The delayed show can run after the activity's window is gone; the resulting
                    // BadTokenException is logged and ignored.
                    try {
                        show()
                    } catch (
                        e: WindowManager.BadTokenException
                    ) {
                        log.warn { "Got WindowManager.BadTokenException when trying to show loading dialog: ${e.message}" }
                    }
                }
            }
        }
    }

    @Synchronized
    override fun hideLoading() {
        // The decrement happens on the UI thread, so it is ordered with the delayed showLoadingNow
        // calls posted to the same thread.
        runOnUiThread {
            hideLoadingNow()
        }
    }

    @Synchronized
    private fun hideLoadingNow() {
        failIfNotUiThread()
        // Clamps the count at 0. An unmatched hide takes it to -1 and is reset to 0, so the next
        // showLoading still lifts it to 1 and shows the dialog. The idling callback fires each
        // time the count reaches 0 or below.
        if (loadingDialogShowCounter.decrementAndGet() <= 0) {
            loadingDialogShowCounter.set(0)
            getLoadingDialog(false)?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
            loadingIdlingResource.onHideLoading()
        }
    }

    /**
     * Starts the in-app review flow only when Play services are available. A failed request is
     * only logged, and the review UI may still choose not to appear.
     */
    override fun maybeShowRateDialog() {
        if (!getPlayServicesAvailable()) {
            log.warn { "Cannot request review flow. Google Play Services not installed or too old." }
        } else {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                when {
                    task.isSuccessful -> {
                        val reviewInfo = task.result
                        manager.launchReviewFlow(this, reviewInfo)
                    }

                    else -> {
                        log.error(
                            task.exception ?: Error()
                        ) {
                            "manager.requestReviewFlow() failed with error code ${(task.exception as? ReviewException)?.errorCode}"
                        }
                    }
                }
            }
        }
    }

    override fun setAccounts(accounts: List<NavigationView.Account>) {
        // Replaces the adapter on every call instead of updating it; the list gets an extra item
        // for all accounts.
        accountsRecyclerView.adapter = AccountRecyclerViewAdapter(
            context = this,
            themeId = R.style.Widget_Telroro_AccountItem_Menu,
            accounts = accounts,
            onAccountTapped = ::onAccountTapped,
            showAllItem = true
        )
    }

    /**
     * Idle only when no showLoading is outstanding. Espresso is notified only from hideLoadingNow
     * when the count reaches 0, not when a delayed show is skipped.
     */
    private inner class LoadingIdlingResource : IdlingResource {
        private var callback: IdlingResource.ResourceCallback? = null

        override fun getName() = "LoadingIdlingResource"

        override fun isIdleNow() = loadingDialogShowCounter.get() == 0

        override fun registerIdleTransitionCallback(
            callback: IdlingResource.ResourceCallback
        ) {
            this.callback = callback
        }

        fun onHideLoading() {
            callback?.onTransitionToIdle()
        }
    }

    /**
     * Marks a fragment class whose screen hides the toolbar. onDestinationChanged reads it through
     * reflection, so it needs RUNTIME retention.
     */
    @Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RequireToolbarHidden

    /**
     * Marks a fragment class whose screen locks the drawer closed; like the toolbar marker, it is
     * read at runtime.
     */
    @Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RequireDrawerHidden

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs the window helper on every touch before normal dispatch, which goes ahead
        // regardless of what the helper does.
        window.clearFocusAndHideKeyboardOnTouchOutsideEditText(event, inputMethodManager)
        return super.dispatchTouchEvent(event)
    }
}
