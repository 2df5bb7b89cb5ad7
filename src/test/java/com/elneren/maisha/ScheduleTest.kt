/*
 * Opens the schedule from Home, checks its list of matches, then tests pull-to-refresh, tapping
 * matches, and back navigation. The refresh is verified by collecting HomeViewModel's uiState and
 * requiring isRefreshing to have been true at some point and false at the end. A match with a
 * known channel opens that channel's player, while the other tapped match leaves the schedule
 * open. Back from the player, then "Rudi" from the schedule, returns to Home.
 */
package com.elneren.maisha

import android.os.Looper.getMainLooper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elneren.maisha.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ScheduleTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun scheduleListsRefreshesAndOpensKnownChannels() {
        launchHome().use { scenario ->
            compose.onNodeWithContentDescription("Ratiba").performClick()
            compose.waitForText("Simba vs Yanga", 5_000)
            compose.onNodeWithText("Ratiba ya Mechi").assertIsDisplayed()

            lateinit var home: HomeViewModel
            scenario.onActivity { home = ViewModelProvider(it)[HomeViewModel::class.java] }
            val refreshing = mutableListOf<Boolean>()
            // The Unconfined dispatcher starts collecting at once on the calling thread, so the
            // value held before the swipe is recorded too.
            val watch = CoroutineScope(Dispatchers.Unconfined).launch { home.uiState.collect { refreshing += it.isRefreshing } }
            compose.onRoot().performTouchInput { swipeDown(startY = height * 0.2f, endY = height * 0.9f) }
            // Idles the main looper on each poll so the refresh work can finish; a final false
            // after some true shows the refresh ended.
            compose.waitUntil(5_000) { shadowOf(getMainLooper()).idle(); true in refreshing && !refreshing.last() }
            // Cancelling the collector keeps it from outliving the test.
            watch.cancel()

            compose.onNodeWithText("Singida Black Stars vs Namungo").performClick()
            compose.onNodeWithText("Ratiba ya Mechi").assertIsDisplayed()

            compose.onNodeWithText("Simba vs Yanga").performClick()
            compose.waitForText("Azam Sports 2 HD", 5_000)
            compose.onNodeWithText("Azam Sports 2 HD").assertIsDisplayed()
            compose.onNodeWithText("Ratiba ya Mechi").assertDoesNotExist()
            // System back leaves the player; the "Rudi" button below then leaves the schedule.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithContentDescription("Rudi").performClick()
            compose.onNodeWithText("Ratiba ya Mechi").assertDoesNotExist()
            compose.onNodeWithContentDescription("Ratiba").assertIsDisplayed()
        }
    }
}
