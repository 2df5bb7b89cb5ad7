/*
 * Reads and writes one Preferences DataStore file holding the onboarding, prompt and tutorial
 * flags, the content preference, the device uuid and the subscription fields. Flows give derived
 * views that update on every write. Suspend functions do one-shot reads through flag and atomic
 * writes through edit.
 */
package com.elneren.maisha.data.local

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.elneren.maisha.domain.model.UserSubscription
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * What the app keeps on the device: onboarding, prompts, the device uuid and the last known subscription.
 */
@Singleton
class DeviceDataStore @Inject constructor(@ApplicationContext context: Context) {

    /**
     * A derived view of the stored subscription plus the content preference; maxDevices is always
     * 1.
     */
    data class DevicePreferences(
        val subscriptionActive: Boolean,
        val isValid: Boolean,
        val planLabel: String,
        val planName: String,
        val endDate: Long,
        val maxDevices: Int,
        val contentPreference: String?
    )

    /**
     * DataStore allows only one active instance per file in a process, so this store must stay the
     * single shared instance.
     */
    private val store = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("maisha_device") }

    val preferences: Flow<DevicePreferences> = store.data.map { p ->
        val active = p[SUBSCRIPTION_ACTIVE] ?: false
        // An end of 0, which is also what a missing key or a null subscription gives, counts as no
        // expiry.
        val endDate = p[SUBSCRIPTION_END] ?: 0L
        // isValid needs active plus an end that is 0 or in the future: active with end 0 is valid,
        // active with a past end is not. The clock is read only when the store emits, so expiry
        // alone emits nothing. planLabel follows active alone.
        DevicePreferences(
            subscriptionActive = active,
            isValid = active && (endDate == 0L || endDate > System.currentTimeMillis()),
            planLabel = if (active) "Premium" else "Bure",
            planName = p[SUBSCRIPTION_PLAN] ?: "",
            endDate = endDate,
            maxDevices = 1,
            contentPreference = p[CONTENT_PREFERENCE]
        )
    }

    val deviceUuid: Flow<String?> = store.data.map { it[DEVICE_UUID] }

    /**
     * edit returns the preferences after the transaction, and the uuid is written only when
     * absent. Repeated or concurrent calls therefore get the same value, and the !! always finds
     * it.
     */
    suspend fun getOrCreateDeviceUuid(): String =
        store.edit { if (it[DEVICE_UUID] == null) it[DEVICE_UUID] = UUID.randomUUID().toString() }[DEVICE_UUID]!!

    /**
     * After this call, deviceUuid emits null and the next getOrCreateDeviceUuid makes a new uuid.
     */
    suspend fun clearDeviceUuid() {
        store.edit { it.remove(DEVICE_UUID) }
    }

    /**
     * A null subscription writes inactive, an empty plan and end 0 rather than removing the keys.
     */
    suspend fun saveSubscription(subscription: UserSubscription?) {
        store.edit {
            it[SUBSCRIPTION_ACTIVE] = subscription?.isActive == true
            it[SUBSCRIPTION_PLAN] = subscription?.plan ?: ""
            it[SUBSCRIPTION_END] = subscription?.expiresAt ?: 0L
        }
    }

    suspend fun isOnboardingDone(): Boolean = flag(ONBOARDING_DONE)

    /**
     * Both keys are written in one edit, so readers see them change together.
     */
    suspend fun setOnboardingDone(contentPreference: String) {
        store.edit {
            it[ONBOARDING_DONE] = true
            it[CONTENT_PREFERENCE] = contentPreference
        }
    }

    suspend fun hasShownNotificationPrompt(): Boolean = flag(NOTIFICATION_PROMPT_SHOWN)

    suspend fun setNotificationPromptShown() {
        store.edit { it[NOTIFICATION_PROMPT_SHOWN] = true }
    }

    suspend fun isPlayerTutorialDone(): Boolean = flag(PLAYER_TUTORIAL_DONE)

    suspend fun setPlayerTutorialDone() {
        store.edit { it[PLAYER_TUTORIAL_DONE] = true }
    }

    /**
     * This reads the current snapshot once; a key that was never written reads as false.
     */
    private suspend fun flag(key: Preferences.Key<Boolean>): Boolean = store.data.first()[key] ?: false

    private companion object {
        val ONBOARDING_DONE = booleanPreferencesKey("onboarding_done")
        val CONTENT_PREFERENCE = stringPreferencesKey("content_preference")
        val NOTIFICATION_PROMPT_SHOWN = booleanPreferencesKey("notification_prompt_shown")
        val PLAYER_TUTORIAL_DONE = booleanPreferencesKey("player_tutorial_done")
        val DEVICE_UUID = stringPreferencesKey("device_uuid")
        val SUBSCRIPTION_ACTIVE = booleanPreferencesKey("subscription_active")
        val SUBSCRIPTION_PLAN = stringPreferencesKey("subscription_plan")
        val SUBSCRIPTION_END = longPreferencesKey("subscription_end")
    }
}
