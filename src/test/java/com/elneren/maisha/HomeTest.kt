/*
 * Robolectric UI tests for the home screen, opened through launchHome with a content preference.
 * The first test points the base URL at a port where nothing listens, so the first load fails. It
 * then starts a BackendStub on that port and retries, and exercises the category, premium filter
 * and search controls before opening a channel. The second test reads
 * HomeViewModel.filteredChannels directly to fix the ordering and filter rules exactly.
 */
package com.elneren.maisha

import android.view.WindowManager.LayoutParams.FLAG_SECURE
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elneren.maisha.di.AppModule
import com.elneren.maisha.presentation.viewmodel.ChannelFilter
import com.elneren.maisha.presentation.viewmodel.HomeViewModel
import com.elneren.maisha.stub.BackendStub
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Top edge of the node with this text in root coordinates, used to compare which row is drawn
     * higher.
     */
    private fun top(text: String) = compose.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test
    fun errorRetryBrowseFilterAndOpenChannel() {
        TestBackend.start()
        // Keeps the base URL in effect after TestBackend.start, so the finally block can restore
        // it for later tests.
        val stubUrl = System.getProperty(AppModule.BASE_URL_PROPERTY)
        // Binding port 0 and closing the socket at once yields a free local port number.
        val port = ServerSocket(0).use { it.localPort } // nothing listens here until the second stub starts
        System.setProperty(AppModule.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        var stub: BackendStub? = null
        try {
            launchHome("NEWS").use { scenario ->
                compose.waitForText("Jaribu Tena")
                // The stub starts only after the error screen is shown, so the first load fails
                // and the retry succeeds.
                stub = BackendStub.start(port)
                compose.onNodeWithText("Jaribu Tena").performClick()
                compose.waitForText("6 channeli")
                compose.waitForText("Habari na Makala")
                compose.onNodeWithText("Jaribu Tena").assertDoesNotExist()
                // The home window must carry FLAG_SECURE.
                scenario.onActivity { assertTrue(it.window.attributes.flags and FLAG_SECURE != 0) }
                compose.waitForText("Simba vs Yanga")
                compose.waitForText("Habari za Saa Mbili")
                // With the NEWS preference, a news channel is listed above a sports channel.
                assertTrue(top("Habari Plus") < top("Azam Sports 1"))

                compose.onNodeWithText("Burudani").performClick()
                compose.onNodeWithText("Habari TV").assertDoesNotExist()
                compose.onNodeWithText("Bongo Burudani").assertExists()
                // The Premium filter combined with the selected category leaves one channel, as
                // the header and the count confirm.
                compose.onNodeWithText("Premium").performClick()
                compose.onNodeWithText("Bongo Burudani").assertDoesNotExist()
                compose.onNodeWithText("Burudani · Za Kulipia").assertExists()
                compose.onNodeWithText("1 channeli").assertExists()

                compose.onNodeWithContentDescription("Tafuta").performClick()
                // A query with no match shows the empty message; the lowercase "sinema" still
                // finds "Sinema Zetu".
                compose.onNode(hasSetTextAction()).performTextInput("zzz")
                compose.onNodeWithText("Hakuna channeli", substring = true).assertExists()
                compose.onNode(hasSetTextAction()).performTextReplacement("sinema")
                compose.onNodeWithText("Sinema Zetu").performClick()
                compose.onNodeWithText("Mechi na Vipindi").assertDoesNotExist()
                compose.waitForText("Sinema Zetu") // the player route shows the channel once its session is ready
            }
        } finally {
            // stub is still null if the test failed before it was started.
            stub?.stop()
            System.setProperty(AppModule.BASE_URL_PROPERTY, stubUrl)
        }
    }

    @Test
    fun filterRules() {
        launchHome("NEWS").use { scenario ->
        compose.waitForText("Habari na Makala") // channels and stored preference loaded
        scenario.onActivity { activity ->
            val vm = ViewModelProvider(activity)[HomeViewModel::class.java]
            // Compares the exact ordered list, so any change in ordering fails this test.
            fun names(vararg n: String) = assertEquals(n.toList(), vm.filteredChannels().map { it.name })
            // NEWS first, then sports, then entertainment; within each group the free channel
            // comes before the premium one.
            names("Habari TV", "Habari Plus", "Azam Sports 1", "Azam Sports 2 HD", "Bongo Burudani", "Sinema Zetu")
            vm.setContentPreference("ENTERTAINMENT")
            // The chosen preference moves its group to the front, and the other groups keep their
            // relative order.
            names("Bongo Burudani", "Sinema Zetu", "Azam Sports 1", "Azam Sports 2 HD", "Habari TV", "Habari Plus")
            vm.setChannelFilter(ChannelFilter.PREMIUM)
            // The PREMIUM filter drops free channels and keeps the order.
            names("Sinema Zetu", "Azam Sports 2 HD", "Habari Plus")
            vm.setChannelFilter(ChannelFilter.FREE)
            names("Bongo Burudani", "Azam Sports 1", "Habari TV")
            // The category and the FREE filter apply together, leaving only the free news channel.
            vm.selectCategory("cat-news")
            names("Habari TV")
            vm.setChannelFilter(ChannelFilter.ALL)
            // The uppercase "PLUS" matches "Habari Plus", and the news category still applies.
            vm.setSearchQuery("PLUS")
            names("Habari Plus")
            // Passing "ALL" clears the category, so the search runs over every channel.
            vm.selectCategory("ALL")
            vm.setSearchQuery("azam")
            names("Azam Sports 1", "Azam Sports 2 HD")
        } }
    }
}
