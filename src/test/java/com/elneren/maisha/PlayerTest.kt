package com.elneren.maisha

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Time: the view model's countdown and heartbeat (main looper) and ExoPlayer's playback thread wait on Robolectric's
 * clock, which compose's mainClock does not move. runUntil moves it in 100 ms steps with a few real ms between, for
 * the stub's HTTP answers and ExoPlayer's loader. stream.wav is PCM: ExoPlayer needs no decoder for it.
 */
@RunWith(AndroidJUnit4::class)
class PlayerTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var uuid = ""

    /** Opens the player route as Home would (Home below it), by an explicit navigation deep link. */
    private fun open(id: String, name: String, premium: Boolean, userPremium: Boolean = false) = ActivityScenario.launch<MainActivity>(
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(NavController.KEY_DEEP_LINK_IDS, intArrayOf(0, "android-app://androidx.navigation/player/{channelId}/{channelName}/{logoUrl}/{isPremium}/{channelIsPremium}".hashCode()))
            .putExtra(NavController.KEY_DEEP_LINK_EXTRAS, bundleOf("channelId" to id, "channelName" to name, "logoUrl" to "x", "isPremium" to userPremium, "channelIsPremium" to premium))
    )

    /** Virtual seconds it took until [done]. */
    private fun runUntil(done: () -> Boolean): Double {
        val start = SystemClock.uptimeMillis()
        while (!done()) {
            assertTrue(SystemClock.uptimeMillis() - start < 200_000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(3)
            compose.waitForIdle()
        }
        return (SystemClock.uptimeMillis() - start) / 1000.0
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun requests(path: String) = ShadowLog.getLogsForTag("API_REQUEST").count { path in it.msg }
    private fun stub(path: String, body: String? = null) = (URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection).run {
        setRequestProperty("X-DEVICE-ID", uuid)
        if (body != null) { doOutput = true; outputStream.write(body.toByteArray()) }
        inputStream.reader().readText()
    }
    private fun trialAtStub() = Regex("\"trialRemainingSeconds\":(\\d+)").find(stub("entitlement"))!!.groupValues[1].toInt()

    private fun home() = launchHome().use { s -> s.onActivity { uuid = runBlocking { it.deviceDataStore.getOrCreateDeviceUuid() } } }

    @Test
    fun watchFreeAndPremiumChannels() {
        home()
        open("ch-sports-free", "Azam Sports 1", false).use {
            runUntil { shows("NIMEELEWA") }
            compose.onNodeWithText("NIMEELEWA — ANGALIA").performClick()
            runUntil { requests("session/heartbeat") == 2 } // sent once playback really started, every 30 s
            assertFalse(shows("Majaribio"))
        }
        open("ch-sports-premium", "Azam Sports 2 HD", true).use { scenario ->
            runUntil { shows("Majaribio: 1:59") }
            assertFalse(shows("NIMEELEWA")) // first open only
            assertEquals(29.0, runUntil { trialAtStub() == 90 }, 2.0)
            assertEquals(90.0, runUntil { shows("Majaribio Yamekwisha") }, 2.0)
            assertTrue(runUntil { trialAtStub() == 0 } < 29) // the last heartbeat may land after the countdown ends
            compose.onNodeWithText("Nunua Sasa").performClick()
            compose.waitForIdle()
            // On the subscription route now: only home and the player are FLAG_SECURE
            scenario.onActivity { assertEquals(0, it.window.attributes.flags and FLAG_SECURE) }
        }
        open("ch-sports-premium", "Azam Sports 2 HD", true).use { runUntil { shows("Nunua Kifurushi") } } // trial spent
        open("ch-missing", "Hakuna", false).use {
            runUntil { shows("Imeshindwa kufungua channeli") }
            val starts = requests("session/start")
            compose.onNodeWithText("Jaribu Tena").performClick()
            runUntil { requests("session/start") > starts && shows("Jaribu Tena") }
        }
    }

    @Test
    fun gateAndHeartbeatRules() {
        home()
        fun premiumUser(first: Boolean) = open("ch-news-premium", "Habari Plus", true, userPremium = true).use {
            if (first) {
                runUntil { shows("NIMEELEWA") }
                compose.onNodeWithText("NIMEELEWA — ANGALIA").performClick()
            }
            // Ready, neither gated nor counting, whatever the trial; the tutorial closes once its flag is stored
            runUntil { shows("Habari Plus") && !shows("NIMEELEWA") }
            assertFalse(shows("Channeli ya Premium") || shows("Majaribio"))
        }
        premiumUser(true)
        open("ch-news-premium", "Habari Plus", true).use {
            runUntil { shows("Majaribio: 1:59") } // trial left: Ready with the countdown
            // Trial spent elsewhere: the next heartbeat (30 s) answers STOP, though 1:30 is left here
            val token = Regex("\"token\":\"([^\"]+)\"").find(stub("session/start", """{"channelId":"ch-news-premium"}"""))!!.groupValues[1]
            stub("session/heartbeat", """{"token":"$token","seconds":120}""")
            assertEquals(29.0, runUntil { shows("Majaribio Yamekwisha") }, 1.0)
        }
        open("ch-news-premium", "Habari Plus", true).use { runUntil { shows("Channeli ya Premium") } } // trial 0
        premiumUser(false)
        val beats = requests("session/heartbeat")
        open("ch-news-free", "Habari TV", false).use { // free: the spent trial neither counts nor ends it
            runUntil { requests("session/heartbeat") == beats + 2 }
            assertTrue(shows("Habari TV") && !shows("Majaribio"))
        }
    }
}
