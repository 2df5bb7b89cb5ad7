/*
 * Tests the subscription screen's payment flow in two ways. The first test runs the whole app
 * against TestBackend. An empty phone number shows a warning without creating an order, and a
 * pending order counts down from 90 s on the main looper until it times out. A second order, once
 * marked paid, succeeds, and Home's premium flag turns on after the user returns there. The second
 * test builds SubscriptionViewModel directly from repository objects that always answer one fixed
 * status. It runs the model on a StandardTestDispatcher and maps each status and elapsed time to
 * the resulting PaymentFlowState.
 */
package com.elneren.maisha

import android.os.Looper.getMainLooper
import android.os.SystemClock
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elneren.maisha.domain.model.DeviceIdentity
import com.elneren.maisha.domain.model.SubscriptionPackage
import com.elneren.maisha.domain.model.UserSubscription
import com.elneren.maisha.domain.repository.ContentRepository
import com.elneren.maisha.domain.repository.DeviceRepository
import com.elneren.maisha.domain.repository.PaymentResponse
import com.elneren.maisha.domain.repository.StreamRepository
import com.elneren.maisha.presentation.viewmodel.HomeViewModel
import com.elneren.maisha.presentation.viewmodel.PaymentFlowState
import com.elneren.maisha.presentation.viewmodel.SubscriptionViewModel
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Instrumented view models: their System.currentTimeMillis() reads Robolectric's clock. */
@RunWith(AndroidJUnit4::class)
@Config(instrumentedPackages = ["com.elneren.maisha.presentation.viewmodel"])
class SubscriptionTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * True when at least one node has exactly this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Moves Robolectric's main looper clock forward, running any delayed tasks that come due, such
     * as countdown ticks.
     */
    private fun advance(seconds: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Steps one second at a time, so each tick runs before the text is checked again.
     */
    private fun advanceUntil(text: String) = compose.waitUntil(10_000) { advance(1); shown(text) }

    @Test
    fun payTimesOutThenPaidOrderMakesDevicePremium() {
        val stub = TestBackend.start()
        launchHome().use { scenario ->
            compose.onNodeWithText("Jiunge").performClick()
            compose.waitForText("Mwezi (Monthly)", 5_000)
            // The monthly card, marked as recommended, starts selected, which matches how
            // LoadPackages chooses the preselected package.
            compose.onNode(hasText("Mwezi (Monthly)") and hasText("Inapendekezwa", substring = true)).assertIsSelected()

            val before = stub.lastOrderId()
            compose.onNodeWithText("Lipa Sasa").performClick()
            compose.onNodeWithText("Tafadhali weka namba ya simu").assertExists()
            // Paying without a phone number must not reach the backend, so lastOrderId is
            // unchanged.
            assertEquals(before, stub.lastOrderId())
            compose.onNodeWithText("Funga").performClick()
            compose.onNodeWithText("Tafadhali weka namba ya simu").assertDoesNotExist()

            compose.onNodeWithText("Namba ya simu").performTextInput("0712345678")
            compose.onNodeWithText("Lipa Sasa").performClick()
            compose.waitForText("90s", 5_000)
            val order = stub.lastOrderId()
            assertNotEquals(before, order)
            compose.onNodeWithText("Oda: $order").assertExists()
            // 90 s minus 85 s leaves 5 s, so the timeout has not fired yet.
            advance(85)
            compose.onNodeWithText("5s").assertExists()
            compose.onNodeWithText("Muda umekwisha").assertDoesNotExist()
            advanceUntil("Muda umekwisha")
            compose.onNodeWithText("Jaribu Tena").performClick()

            compose.onNodeWithText("Lipa Sasa").performClick()
            // Waits for both the new countdown and a new order id, so that markPaid targets the
            // retry's order and not the order that timed out.
            compose.waitUntil(5_000) { shown("90s") && stub.lastOrderId() != order }
            stub.markPaid(stub.lastOrderId())
            advanceUntil("Malipo yamekamilika!")
            lateinit var home: HomeViewModel
            scenario.onActivity { home = ViewModelProvider(it)[HomeViewModel::class.java] }
            // Home has not picked up the payment at this point; the change shows only after
            // returning there.
            assertEquals(false, home.uiState.value.isPremium)
            compose.onNodeWithText("Rudi Nyumbani").performClick()
            compose.onNodeWithText("Jiunge na Premium").assertDoesNotExist()
            // advance(0) runs pending main-looper tasks without moving the clock.
            compose.waitUntil(5_000) { advance(0); home.uiState.value.isPremium }
        }
    }

    @Test
    fun pollOutcomes() {
        val main = StandardTestDispatcher()
        Dispatchers.setMain(main)
        // Each call builds a fresh model, types a phone number and starts payment. It then moves
        // Robolectric's clock by the given seconds and the test scheduler by 3 s, so that a poll
        // runs against the moved clock.
        fun outcome(status: String, active: Boolean = false, seconds: Long = 3): PaymentFlowState {
            val vm = model(status, active)
            vm.updatePhone("0712345678")
            // Runs the work queued on the test main dispatcher before startPayment is called.
            main.scheduler.advanceTimeBy(1)
            vm.startPayment()
            main.scheduler.advanceTimeBy(1)
            SystemClock.sleep(seconds * 1000) // Robolectric: moves the clock, no waiting
            main.scheduler.advanceTimeBy(3_000)
            return vm.uiState.value.paymentState
        }
        try {
            val failed = PaymentFlowState.Failed("Malipo yameshindwa. Jaribu tena.")
            // An uppercase SUCCESS and a lowercase "completed" both count as success.
            assertEquals(PaymentFlowState.Success, outcome("SUCCESS"))
            assertEquals(PaymentFlowState.Success, outcome("completed"))
            // CANCELLED and FAILED produce the same failure message.
            assertEquals(failed, outcome("CANCELLED"))
            assertEquals(failed, outcome("FAILED"))
            // PENDING together with an active subscription counts as success.
            assertEquals(PaymentFlowState.Success, outcome("PENDING", active = true))
            // PENDING is still waiting after 90 s, and it times out after 91 s.
            assertEquals(PaymentFlowState.Pending("ORD-1"), outcome("PENDING", seconds = 90))
            assertEquals(PaymentFlowState.Timeout, outcome("PENDING", seconds = 91))
        } finally {
            // Restores the real main dispatcher even if an assertion fails, so later tests are not
            // affected.
            Dispatchers.resetMain()
        }
    }

    /**
     * Builds a Proxy implementing T whose every method throws with the method's name. The
     * delegating objects below override only what the view model should call, so any other call
     * fails loudly.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error(m.name) } as T

    /**
     * The model gets one recommended monthly package and a subscription whose active flag is
     * given. Payment start always returns order ORD-1, and every status check answers with status.
     */
    private fun model(status: String, active: Boolean) = SubscriptionViewModel(
        object : ContentRepository by unused() {
            override suspend fun getPackages() = Result.success(listOf(SubscriptionPackage("monthly", "Mwezi", 30, 10000, true)))
            override suspend fun getSubscriptionStatus(uuid: String) =
                Result.success<UserSubscription?>(UserSubscription("monthly", 0, active))
        },
        object : StreamRepository by unused() {
            override suspend fun startPayment(uuid: String, packageId: String, phone: String, name: String) =
                Result.success(PaymentResponse(null, "ORD-1"))
            override suspend fun checkPaymentStatus(orderId: String) = Result.success(status)
        },
        object : DeviceRepository by unused() {
            override suspend fun getOrCreateDeviceIdentity() = DeviceIdentity("device-1")
        }
    )
}
