/*
 * Sets up OneSignal with consent required and checks or requests the POST_NOTIFICATIONS
 * permission, which exists only from API 33 (TIRAMISU).
 */
package com.elneren.maisha.data.notification

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.elneren.maisha.R
import com.onesignal.OneSignal
import timber.log.Timber

/**
 * Push notifications through OneSignal, which waits for the user's consent
 * (given once the notification permission is granted).
 */
class NotificationManager(private val context: Context) {

    fun initializeOneSignalWithConsentRequired() {
        try {
            // This must be set before initWithContext so the SDK starts out already waiting for
            // consent.
            OneSignal.consentRequired = true
            OneSignal.initWithContext(context, context.getString(R.string.onesignal_app_id))
        } catch (e: Exception) {
            // A failure is logged and not rethrown, so the app keeps running without push.
            Timber.e(e, "OneSignal initialisation failed")
        }
    }

    /**
     * Below API 33 there is no runtime permission, so this reports it as granted.
     */
    fun isNotificationPermissionGranted(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    fun requestNotificationPermissionAfterOnboarding(launcher: ActivityResultLauncher<String>) {
        // On older versions nothing is launched, and the launcher's callback does not run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
