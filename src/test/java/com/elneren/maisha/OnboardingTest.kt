/*
 * Drives a first launch through the welcome screen and the content picker, then checks that a
 * relaunch opens Home directly. The welcome screen is timed by compose's main clock, so the test
 * advances that clock itself. The "Asante! 🙏" button is absent at first and shown after 11.5 s.
 * "Rudia" hides it again until the clock moves on, and "Nimeelewa ✓" leads to the picker, whose
 * continue button appears only after a category is chosen.
 */
package com.elneren.maisha

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OnboardingTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun welcomePickerThenHomeAndHomeOnRelaunch() {
        TestBackend.start()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Asante! 🙏").assertDoesNotExist()
            compose.mainClock.advanceTimeBy(11_500)
            compose.onNodeWithText("Karibu sana familia! 🎉").assertIsDisplayed()
            compose.onNodeWithText("Asante! 🙏").assertIsDisplayed()
            compose.onNodeWithText("Rudia", substring = true).performClick()
            compose.onNodeWithText("Asante! 🙏").assertDoesNotExist()
            compose.mainClock.advanceTimeBy(30_000)
            compose.onNodeWithText("Asante! 🙏").assertIsDisplayed()
            compose.onNodeWithText("Nimeelewa ✓").performClick()

            compose.onNodeWithText("Chagua Burudani").assertIsDisplayed()
            compose.onNodeWithText("Tuanze Safari Yako →").assertDoesNotExist()
            compose.onNodeWithText("Habari na Makala").performClick()
            compose.onNodeWithText("Tuanze Safari Yako →").performClick()
            compose.onNodeWithText("Habari TV").assertExists()
            // The onboarding-done flag must be stored, because the relaunch below relies on it to
            // skip the picker.
            scenario.onActivity { activity ->
                assertTrue(runBlocking { activity.deviceDataStore.isOnboardingDone() })
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Chagua Burudani").assertDoesNotExist()
            compose.onNodeWithText("Habari TV").assertExists()
        }
    }
}
