/*
 * Builds the Retrofit client and the device, content and stream repositories through AppModule's
 * provider functions, then calls each against TestBackend. It checks that the device UUID is
 * stable, that discovery returns three categories with both free and premium channels, and that
 * the recommended package is monthly. It also checks a premium session's trial, the failure for an
 * unknown channel, and that a new payment order reports PENDING.
 */
package com.elneren.maisha

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app's repositories, joined as AppModule joins them, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class RepositoriesTest {

    @Test
    fun repositoriesGetRealAnswers() = runBlocking {
        TestBackend.start()
        val retrofit = AppModule.provideRetrofit(AppModule.provideOkHttpClient(), AppModule.provideGson())
        val devices = AppModule.provideDeviceRepository(DeviceDataStore(ApplicationProvider.getApplicationContext()))
        val content = AppModule.provideContentRepository(AppModule.provideContentService(retrofit))
        val stream = AppModule.provideStreamRepository(AppModule.provideStreamService(retrofit), devices)
        val uuid = devices.getOrCreateDeviceIdentity().uuid
        // The second call must return the same UUID, so the identity is stored rather than created
        // anew.
        assertEquals(uuid, devices.getOrCreateDeviceIdentity().uuid)

        val discovery = content.getContentDiscovery().getOrThrow()
        assertEquals(3, discovery.categories.size)
        assertTrue(discovery.channels.any { it.isPremium } && discovery.channels.any { !it.isPremium })
        assertEquals("monthly", content.getPackages().getOrThrow().single { it.isRecommended }.id)

        val session = stream.getStreamSession("ch-sports-premium").getOrThrow()
        assertTrue(session.channelIsPremium)
        assertEquals(120, session.trialRemaining)
        // One heartbeat lowers the remaining trial from 120 to 90 seconds.
        assertEquals(90, stream.sendHeartbeat(session.token, uuid).trialRemaining)
        assertTrue(stream.getStreamSession("ch-unknown").isFailure)

        val order = stream.startPayment(uuid, "monthly", "0700000000").getOrThrow().orderId
        // A freshly started order reports PENDING until it is paid.
        assertEquals("PENDING", stream.checkPaymentStatus(order).getOrThrow())
    }
}
