/*
 * Shows a high-priority match reminder when a broadcast arrives, reading the match title and time
 * from intent extras. Each delivery first makes sure the notification channel exists. It then
 * posts a notification that reopens the app's launch activity when tapped. Senders must put their
 * values under the EXTRA_ keys below.
 */
package com.elneren.maisha.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

class MatchReminderReceiver : BroadcastReceiver() {

    companion object {
        const val CHANNEL_ID = "maisha_match_reminders"
        const val CHANNEL_NAME = "Match Reminders"
        const val EXTRA_MATCH = "match_title"
        const val EXTRA_TIME  = "match_time"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing title falls back to generic text. A missing time becomes empty, which later
        // selects the "starting soon" text.
        val matchTitle = intent.getStringExtra(EXTRA_MATCH) ?: "Upcoming Match"
        val matchTime  = intent.getStringExtra(EXTRA_TIME)  ?: ""

        // On Android 8 and later the channel must exist before notify. Creating it again with the
        // same id does not duplicate it, so this runs on every broadcast.
        createChannel(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The millisecond clock, truncated to Int, serves as both the notification id and the
        // request code. Reminders posted at different instants therefore get different ids and
        // don't replace each other.
        val notifId = System.currentTimeMillis().toInt()

        // Open the app when the notification is tapped
        val launchIntent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
            ?.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP }

        // A per-notification request code keeps each PendingIntent separate, so
        // FLAG_UPDATE_CURRENT doesn't overwrite an earlier reminder's intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("⚽ $matchTitle")
            .setContentText(if (matchTime.isNotBlank()) "Starts at $matchTime – Don't miss it!" else "Match starting soon!")
            .setStyle(NotificationCompat.BigTextStyle().bigText("Get ready! $matchTitle is about to start on Maisha Max."))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        manager.notify(notifId, notification)
    }

    private fun createChannel(context: Context) {
        // Channels exist only from API 26. On older versions the builder's priority alone sets how
        // prominently the notification shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = "Reminders for upcoming live matches on Maisha Max" }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }
}
