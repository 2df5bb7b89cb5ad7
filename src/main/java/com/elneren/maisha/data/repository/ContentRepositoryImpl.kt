package com.elneren.maisha.data.repository

import com.elneren.maisha.data.api.ContentService
import com.elneren.maisha.data.api.DeviceRegisterRequest
import com.elneren.maisha.domain.model.AppConfig
import com.elneren.maisha.domain.model.ContentDiscovery
import com.elneren.maisha.domain.model.Kipindi
import com.elneren.maisha.domain.model.ScheduleItem
import com.elneren.maisha.domain.model.SubscriptionPackage
import com.elneren.maisha.domain.model.UserSubscription
import com.elneren.maisha.domain.repository.ContentRepository

class ContentRepositoryImpl(
    private val contentService: ContentService
) : ContentRepository {

    override suspend fun getConfig(): Result<AppConfig> {
        return try {
            val response = contentService.getConfig()
            Result.success(response.toDomain())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getContentDiscovery(): Result<ContentDiscovery> {
        return try {
            val response = contentService.getContentDiscovery()
            Result.success(response.toDomain())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The call's return value is discarded, so success only means the request did not throw.
     */
    override suspend fun registerDevice(uuid: String): Result<Unit> {
        return try {
            contentService.registerDevice(DeviceRegisterRequest(uuid))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getSchedules(): Result<List<ScheduleItem>> {
        return try {
            val schedules = contentService.getSchedules()
            // An empty list from the service yields a successful empty list, not a failure.
            Result.success(schedules.map { it.toDomain() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getVipindi(): Result<List<Kipindi>> {
        return try {
            val vipindi = contentService.getVipindi()
            Result.success(vipindi.map { it.toDomain() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getPackages(): Result<List<SubscriptionPackage>> {
        return try {
            val packages = contentService.getPackages()
            Result.success(packages.map { it.toDomain() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Three outcomes: failure if the call throws, success(null) when isPremium is false, and a
     * UserSubscription when it is true.
     */
    override suspend fun getSubscriptionStatus(uuid: String): Result<UserSubscription?> {
        return try {
            val response = contentService.getSubscriptionStatus(uuid)
            if (response.isPremium) {
                // Stays 0 when premiumUntil is null or cannot be parsed, so 0 means no usable
                // expiry.
                var expiryTime = 0L
                response.premiumUntil?.let {
                    try {
                        // A new formatter is built on each call, so no SimpleDateFormat instance
                        // is shared between concurrent callers.
                        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                        // The text carries no offset, so it is read as UTC. DateFormat.parse also
                        // ignores any trailing characters after the seconds.
                        sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                        expiryTime = sdf.parse(it)?.time ?: 0L
                    } catch (e: Exception) {
                        // Default to 0 if parse fails
                    }
                }
                // Passes the fixed string "PREMIUM", the computed epoch milliseconds and true.
                Result.success(UserSubscription(
                    "PREMIUM",
                    expiryTime,
                    true
                ))
            } else {
                Result.success(null)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
