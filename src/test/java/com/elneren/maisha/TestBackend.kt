package com.elneren.maisha

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.di.AppModule
import com.elneren.maisha.stub.BackendStub
import java.io.File
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** The backend stand-in (stubs/), started once on a free port; the app's base-URL setting points at it. */
object TestBackend {
    val stub: BackendStub by lazy {
        BackendStub.start(0).also { System.setProperty(AppModule.BASE_URL_PROPERTY, it.baseUrl()) }
    }

    fun start(): BackendStub = stub
}

/** Waits until a node with this text is in the tree. */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Launches MainActivity on Home: onboarding is recorded as done first, as on a relaunch after it. */
fun launchHome(preference: String = "SPORTS"): ActivityScenario<MainActivity> {
    TestBackend.start()
    ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        lateinit var store: DeviceDataStore
        scenario.onActivity { store = it.deviceDataStore }
        // Not runBlocking on the main thread: DataStore runs the app's pending edits on the main looper first.
        val done = CompletableFuture.runAsync { runBlocking { store.setOnboardingDone(preference) } }
        while (!done.isDone) shadowOf(Looper.getMainLooper()).idle()
        done.get()
    }
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Saves what the activity shows as target/<name>.png (PixelCopy; needs GraphicsMode NATIVE). */
fun ActivityScenario<MainActivity>.screenshot(name: String) = onActivity { activity ->
    val window = activity.window
    val bmp = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
    var result = -1
    PixelCopy.request(window, bmp, { result = it }, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(PixelCopy.SUCCESS, result)
    File(System.getProperty("user.dir"), "target/$name.png").outputStream().use {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
