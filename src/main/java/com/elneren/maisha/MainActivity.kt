/*
 * Chooses the start screen at launch, builds the navigation graph, and passes the shared Home view
 * model and its UI state to the routes. The root composable watches the current route for two
 * things. It turns window screen-capture protection on for the home and player screens. After
 * onboarding, it asks for notification permission the first time Home is reached on an install.
 * Whether the prompt was handled is kept in two places: the device data store, which lasts across
 * launches, and saveable session flags. The permission callback writes both so the effect does not
 * ask again.
 */
package com.elneren.maisha

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.presentation.theme.MaishaTheme
import com.elneren.maisha.presentation.viewmodel.HomeViewModel
import com.onesignal.OneSignal
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import java.net.URLDecoder
import java.net.URLEncoder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * The launcher activity: the welcome screen until onboarding is done, Home after.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this in during super.onCreate, so nothing may read it before that call.
     */
    @Inject
    lateinit var deviceDataStore: DeviceDataStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks until the stored onboarding flag is read, so the start destination is known
        // before the first composition; it is read once per activity creation.
        val startWithOnboarding = runBlocking { !deviceDataStore.isOnboardingDone() }
        setContent {
            MaishaTheme {
                MaishaMaxApp(startWithOnboarding, deviceDataStore)
            }
        }
    }
}

/**
 * startWithOnboarding picks the start destination and gates the permission prompt; deviceDataStore
 * goes to the content picker and the permission flow.
 */
@Composable
fun MaishaMaxApp(startWithOnboarding: Boolean, deviceDataStore: DeviceDataStore) {
    val navController = rememberNavController()
    val viewModel: HomeViewModel = hiltViewModel()
    val uiState = viewModel.uiState.collectAsState()
    // For example, a first launch passes true, so the graph opens on "welcome".
    val startDestination = if (startWithOnboarding) "welcome" else "home"
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Empty until the back stack has an entry, so the route checks below simply fail instead of
    // seeing null.
    val currentRoute = backStackEntry?.destination?.route.orEmpty()

    // The state object is kept whole so the content picker route can set it, while the delegated
    // var below reads and writes the same value.
    val onboardingCompleted = rememberSaveable { mutableStateOf(false) }
    var onboardingCompletedThisSession by onboardingCompleted
    // rememberSaveable keeps this flag through configuration changes, so a rotation does not bring
    // the prompt back in the same session.
    var notificationPromptHandledThisSession by rememberSaveable { mutableStateOf(false) }
    
    // Screen capture protection for sensitive screens
    val shouldProtectScreen = currentRoute == "home" || currentRoute.startsWith("player/")
    ScreenCaptureProtection(enabled = shouldProtectScreen)
    
    // Request notification permission from Home after onboarding is completed.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        // Persist prompt state immediately.
        MainScope().launch(block = MarkNotificationPromptShown(deviceDataStore))
        // Set at once, so the effect below stops at its session check even before the store write
        // has finished.
        notificationPromptHandledThisSession = true

        if (isGranted) {
            Timber.d("Notification permission granted")
            OneSignal.consentRequired = false
        } else {
            Timber.d("Notification permission denied by user")
        }
    }

    // Runs again when the route or the onboarding flag changes. On a fresh install it returns
    // early until the content picker marks onboarding done and the route becomes "home".
    LaunchedEffect(currentRoute, startWithOnboarding, onboardingCompletedThisSession) {
        if (currentRoute != "home") return@LaunchedEffect
        // Returning users start with startWithOnboarding false, so only the route check applies to
        // them.
        if (startWithOnboarding && !onboardingCompletedThisSession) return@LaunchedEffect

        // Avoid repeated requests within the same session after the system prompt has been shown/dismissed.
        if (notificationPromptHandledThisSession) return@LaunchedEffect

        // A suspending read of the flag that persists across launches.
        val promptAlreadyShown = deviceDataStore.hasShownNotificationPrompt()
        if (promptAlreadyShown) {
            // We already asked once on this install. After the user taps Allow/Deny once,
            // avoid re-prompting automatically on every fresh app launch.
            notificationPromptHandledThisSession = true
            // Best-effort: clear consent if user already granted permission.
            if (MaishaMax.notificationManager.isNotificationPermissionGranted()) {
                OneSignal.consentRequired = false
            }
            return@LaunchedEffect
        }

        Timber.d("Home reached after onboarding. Requesting notification permission now.")
        // Errors from the request or the store write are only logged and the session flag stays
        // false, so a later run of the effect can try again.
        try {
            if (!MaishaMax.notificationManager.isNotificationPermissionGranted()) {
                MaishaMax.notificationManager.requestNotificationPermissionAfterOnboarding(permissionLauncher)
            } else {
                // Already granted; record it so we don't keep trying.
                deviceDataStore.setNotificationPromptShown()
                notificationPromptHandledThisSession = true
                OneSignal.consentRequired = false
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to request notification permission")
        }
    }

    NavHost(navController = navController, startDestination = startDestination) {
        // Each route factory returns a lambda, called here with this route's scope receiver and
        // back stack entry.
        composable("welcome") { WelcomeRoute(navController)(this, it) }

        composable("content_picker") {
            ContentPickerRoute(onboardingCompleted, deviceDataStore, viewModel, navController)(this, it)
        }

        composable("home") { HomeRoute(viewModel, navController, uiState)(this, it) }
        // Each value fills one path segment, so string arguments containing "/" must go through
        // encodeUri first; channelIsPremium defaults to false.
        composable(
            "player/{channelId}/{channelName}/{logoUrl}/{isPremium}/{channelIsPremium}",
            arguments = listOf(
                navArgument("channelId") { type = NavType.StringType },
                navArgument("channelName") { type = NavType.StringType },
                navArgument("logoUrl") { type = NavType.StringType },
                navArgument("isPremium") { type = NavType.BoolType },
                navArgument("channelIsPremium") { type = NavType.BoolType; defaultValue = false }
            )
        ) { PlayerRoute(navController)(this, it) }
        composable("subscription") { SubscriptionRoute(navController, viewModel)(this, it) }
        composable("schedule") { ScheduleRoute(viewModel, navController, uiState)(this, it) }
        composable("settings") { SettingsRoute(viewModel, navController, uiState)(this, it) }
    }
}

/**
 * Apply or clear FLAG_SECURE on the hosting Activity window to prevent
 * screenshots and screen recording for any composable while displayed.
 * When onDispose runs (e.g., user navigates away), the flag is cleared.
 */
@Composable
private fun ScreenCaptureProtection(enabled: Boolean) {
    val view = LocalView.current
    // Keyed on enabled, so a change disposes the previous effect before the new one adds or clears
    // the flag.
    DisposableEffect(view, enabled) {
        val activity = view.context.findActivity()
        if (enabled) activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Its result becomes this effect's dispose handler.
        ClearSecureFlagOnDispose(activity)
    }
}

/**
 * Walks down the ContextWrapper chain, because the view's context can be a wrapper around the
 * activity; returns null if no Activity is found.
 */
private fun Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

// Utility functions for URI encoding/decoding
internal fun encodeUri(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
/**
 * Reverses encodeUri: "a b+c" is encoded to "a%20b%2Bc" and decodes back to "a b+c", because a
 * literal plus was escaped as %2B.
 */
internal fun decodeUri(value: String): String = URLDecoder.decode(value, "UTF-8")
