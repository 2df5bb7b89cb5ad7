/*
 * Walks through the settings screen from Home for a free device, then makes the device premium
 * through the backend and refreshes. It waits for the device UUID in the data store and checks
 * that the UUID, the version and a "Bure" plan are shown. It checks that WhatsApp fires a VIEW
 * intent and that "Jiunge na Premium" leaves settings. Finally it posts a monthly payment to
 * TestBackend.stub, marks that order paid, and pulls to refresh until the premium badge and an
 * expiry date 30 days ahead appear.
 */
package com.elneren.maisha

import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun freeThenPaidDeviceSupportLinksRefreshAndBack() {
        launchHome().use { scenario ->
            compose.onNodeWithContentDescription("Mipangilio").performClick()
            var uuid: String? = null
            // The UUID may not exist yet when settings opens, so it is read again on each poll
            // until it is set.
            compose.waitUntil(10_000) {
                scenario.onActivity { uuid = runBlocking { it.deviceDataStore.deviceUuid.first() } }
                uuid != null
            }
            // The screen must show exactly the UUID stored in the data store.
            compose.waitForText(uuid!!)
            compose.onNodeWithText("Kitambulisho cha Kifaa").assertExists()
            compose.onNodeWithText("Toa kitambulisho hiki na toleo 1.0 kwa msaada").assertExists()
            compose.onNodeWithText("1.0").assertExists()
            compose.onAllNodesWithText("Bure")[0].assertExists()

            compose.onNodeWithText("WhatsApp").performScrollTo().performClick()
            // Takes the next started activity intent queued by the shadow application, which here
            // is the one the WhatsApp row fired.
            val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("https://wa.me/255700000000", started.dataString)

            compose.onNodeWithText("Jiunge na Premium").performScrollTo().performClick()
            compose.onNodeWithText("Kitambulisho cha Kifaa").assertDoesNotExist()
            // Back from the subscription route returns to settings.
            pressBack()
            compose.onNodeWithText("Jiunge na Premium").assertExists()

            // Pay for a month at the stand-in, then pull to refresh
            (URL(TestBackend.stub.baseUrl() + "payment/start").openConnection() as HttpURLConnection).run {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write("""{"uuid":"$uuid","package":"monthly"}""".toByteArray()) }
                // The payment start must succeed before its order can be marked paid.
                assertEquals(200, responseCode)
            }
            // lastOrderId is the order created by the request just above.
            TestBackend.stub.markPaid(TestBackend.stub.lastOrderId())
            // Swiping down on the scrollable settings list triggers the refresh that reads the new
            // status.
            compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
            compose.waitForText("PREMIUM")
            compose.onAllNodesWithText("\u2736 Premium")[0].assertExists()
            compose.onNodeWithText("Jiunge na Premium").assertDoesNotExist()
            // Thirty days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms; the L keeps this product in
            // Long, since it exceeds Int's maximum.
            val expiry = Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
            compose.onNodeWithText(SimpleDateFormat("dd/MM/yyyy", Locale.US).format(expiry)).assertExists()

            // "Rudi" returns to Home.
            compose.onNodeWithContentDescription("Rudi").performClick()
            compose.onNodeWithText("Kitambulisho cha Kifaa").assertDoesNotExist()
            compose.onNodeWithContentDescription("Mipangilio").assertExists()
        }
    }
}
