package com.elneren.maisha

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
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
import com.elneren.maisha.presentation.viewmodel.HomeViewModel
import com.onesignal.OneSignal
import java.net.URLDecoder
import java.net.URLEncoder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun MaishaMaxApp(startWithOnboarding: Boolean, deviceDataStore: DeviceDataStore) {
    val navController = rememberNavController()
    val viewModel: HomeViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsState()
    val startDestination = if (startWithOnboarding) "welcome" else "home"
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route.orEmpty()

    var onboardingCompletedThisSession by rememberSaveable { mutableStateOf(false) }
    var notificationPromptHandledThisSession by rememberSaveable { mutableStateOf(false) }
    
    // Screen capture protection for sensitive screens
    val shouldProtectScreen = currentRoute == "home" || currentRoute.startsWith("player/")
    ScreenCaptureProtection(enabled = shouldProtectScreen)
    
    // Request notification permission from Home after onboarding is completed.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        // Persist prompt state immediately.
        MainScope().launch { deviceDataStore.markPermissionPrompted() }
        notificationPromptHandledThisSession = true

        if (isGranted) {
            Timber.d("Notification permission granted")
            OneSignal.consentRequired = false
        } else {
            Timber.d("Notification permission denied by user")
        }
    }

    LaunchedEffect(currentRoute, startWithOnboarding, onboardingCompletedThisSession) {
        if (currentRoute != "home") return@LaunchedEffect
        if (startWithOnboarding && !onboardingCompletedThisSession) return@LaunchedEffect

        // Avoid repeated requests within the same session after the system prompt has been shown/dismissed.
        if (notificationPromptHandledThisSession) return@LaunchedEffect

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
        composable("welcome") {
            WelcomeRoute(navController = navController)
        }

        composable("content_picker") {
            ContentPickerRoute(
                onOnboardingCompleted = {
                    onboardingCompletedThisSession = true
                },
                deviceDataStore = deviceDataStore,
                viewModel = viewModel,
                navController = navController
            )
        }

        composable("home") {
            HomeRoute(
                viewModel = viewModel,
                navController = navController,
                uiState = uiState
            )
        }
        composable(
            "player/{channelId}/{channelName}/{logoUrl}/{isPremium}/{channelIsPremium}",
            arguments = listOf(
                navArgument("channelId") { type = NavType.StringType },
                navArgument("channelName") { type = NavType.StringType },
                navArgument("logoUrl") { type = NavType.StringType },
                navArgument("isPremium") { type = NavType.BoolType },
                navArgument("channelIsPremium") { type = NavType.BoolType; defaultValue = false }
            )
        ) { backStackEntry ->
            PlayerRoute(backStackEntry = backStackEntry, navController = navController)
        }
        composable("subscription") {
            SubscriptionRoute(
                navController = navController,
                viewModel = viewModel
            )
        }
        composable("schedule") {
            ScheduleRoute(
                viewModel = viewModel,
                navController = navController,
                uiState = uiState
            )
        }
        composable("settings") {
            SettingsRoute(
                viewModel = viewModel,
                navController = navController,
                uiState = uiState
            )
        }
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
    DisposableEffect(view, enabled) {
        val activity = view.context.findActivity()
        if (enabled) activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        onDispose { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
    }
}

private fun Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

// Utility functions for URI encoding/decoding
private fun String.encodeUri(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
private fun String.decodeUri(): String = java.net.URLDecoder.decode(this, "UTF-8")
