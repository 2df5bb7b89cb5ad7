package com.elneren.maisha

import com.elneren.maisha.data.local.DeviceDataStore

import kotlinx.coroutines.CoroutineScope

/**
 * Records that the notification permission prompt has been shown.
 */
internal class MarkNotificationPromptShown(
    private val deviceDataStore: DeviceDataStore
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        deviceDataStore.setNotificationPromptShown()
    }
}
