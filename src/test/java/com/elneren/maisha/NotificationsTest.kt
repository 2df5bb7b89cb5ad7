/*
 * Robolectric tests for Home's notification permission request and for MatchReminderReceiver.
 * answerPermission plays the system dialog: it checks what Home asked for, can grant the
 * permission in the shadow app, and then delivers the result to the activity. promptRecorded
 * drains the main looper and reads the data store's prompt flag. The tests require that flag to be
 * stored whether the user denies, grants or already held the permission, and a grant must also
 * lift OneSignal's consent requirement.
 */
package com.elneren.maisha

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elneren.maisha.presentation.notification.MatchReminderReceiver
import com.onesignal.OneSignal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Answers the permission request Home made, as the system dialog would. */
    private fun ActivityScenario<MainActivity>.answerPermission(granted: Boolean) = onActivity { activity ->
        val request = shadowOf(activity).lastRequestedPermission
        // Home must request exactly this one permission; any other permission, or an extra one,
        // fails here.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The grant is applied before the result is delivered, so any permission check made while
        // the answer is handled sees it as held.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun ActivityScenario<MainActivity>.promptRecorded(): Boolean {
        var shown = false
        // Idling first lets pending main-thread work that writes the flag run before the flag is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        onActivity { shown = runBlocking { it.deviceDataStore.hasShownNotificationPrompt() } }
        return shown
    }

    @Test
    fun deniedPromptIsRecordedAndNotAskedAgain() {
        launchHome().use { scenario ->
            compose.waitForIdle()
            scenario.answerPermission(granted = false)
            compose.waitUntil(5_000) { scenario.promptRecorded() }
        }
        // A fresh launch after a denial must not ask again, so no permission request is recorded.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
        }
    }

    @Test
    fun grantingLiftsOneSignalConsent() {
        // Precondition: consent is required before Home starts.
        assertTrue(OneSignal.consentRequired)
        launchHome().use { scenario ->
            compose.waitForIdle()
            scenario.answerPermission(granted = true)
            compose.waitUntil(5_000) { scenario.promptRecorded() }
            assertFalse(OneSignal.consentRequired)
        }
    }

    @Test
    fun alreadyGrantedAsksNothingAndRecordsThePrompt() {
        // The permission is granted before launch, so Home has nothing to ask but still records
        // the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchHome().use { scenario ->
            compose.waitForIdle()
            compose.waitUntil(5_000) { scenario.promptRecorded() }
            scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
        }
    }

    @Test
    fun matchReminderPostsANotificationThatOpensTheApp() {
        val receiver = Intent(app, MatchReminderReceiver::class.java)
        // With both extras set, the title and text include them, as the assertions below show.
        app.sendBroadcast(Intent(receiver).putExtra("match_title", "Simba vs Yanga").putExtra("match_time", "19:00"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() requires exactly one notification after this broadcast.
        val match = shadowOf(manager).allNotifications.single()
        assertEquals("maisha_match_reminders", match.channelId)
        assertEquals(NotificationCompat.PRIORITY_HIGH, match.priority)
        assertEquals("⚽ Simba vs Yanga", match.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Starts at 19:00 – Don't miss it!", match.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the notification must launch MainActivity.
        assertEquals(
            MainActivity::class.java.name,
            shadowOf(match.contentIntent).savedIntent.component?.className
        )

        // The same intent without extras must fall back to the generic title and text.
        app.sendBroadcast(receiver)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Selects a notification other than the first one's object, since the list can now hold
        // more than one.
        val plain = shadowOf(manager).allNotifications.first { it !== match }
        assertEquals("⚽ Upcoming Match", plain.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Match starting soon!", plain.extras.getString(Notification.EXTRA_TEXT))
    }
}
