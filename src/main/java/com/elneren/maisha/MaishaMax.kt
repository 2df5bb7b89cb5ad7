package com.elneren.maisha

import android.app.Application
import android.content.pm.ApplicationInfo

import com.elneren.maisha.data.notification.NotificationManager

import dagger.hilt.android.HiltAndroidApp

import timber.log.Timber

/**
 * Application class for Maisha Max.
 *
 * Initializes Hilt dependency injection and OneSignal push notifications.
 */
@HiltAndroidApp(Application::class)
class MaishaMax : Hilt_MaishaMax() {

    /**
     * Companion object providing access to the notification manager.
     */
    companion object {
        private var _notificationManager: NotificationManager? = null

        /**
         * Get the application-wide notification manager.
         *
         * @return The NotificationManager instance
         */
        val notificationManager: NotificationManager
            get() = _notificationManager
                ?: throw IllegalStateException("NotificationManager not initialized")
    }

    /**
     * Called when the application is created.
     *
     * Sets up Timber logging for debug builds and initializes OneSignal SDK.
     */
    override fun onCreate() {
        super.onCreate()

        // Initialize Timber for debug builds
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Timber.plant(Timber.DebugTree())
        }

        // Initialize OneSignal with consent required
        _notificationManager = NotificationManager(this).apply {
            initializeOneSignalWithConsentRequired()
        }
    }
}
