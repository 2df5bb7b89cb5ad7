/*
 * Declares the Retrofit endpoints the app calls, as suspend functions that return once the
 * response body is deserialized into the declared type.
 */
package com.elneren.maisha.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ContentService {
    @POST("/device/register")
    suspend fun registerDevice(@Body request: DeviceRegisterRequest): DeviceResponse

    /**
     * The uuid fills the path segment, and Retrofit URL-encodes it by default.
     */
    @GET("/payment/check-upgrade/{uuid}")
    suspend fun getSubscriptionStatus(@Path("uuid") uuid: String): SubscriptionStatusResponse

    @GET("/config")
    suspend fun getConfig(): AppConfigResponse

    @GET("/content/discovery")
    suspend fun getContentDiscovery(): ContentDiscoveryResponse

    @GET("/schedules")
    suspend fun getSchedules(): List<ScheduleDto>

    @GET("/packages")
    suspend fun getPackages(): List<PackageDto>

    /**
     * Each path starts with a slash, so Retrofit resolves it against the host root and drops any
     * path in the base URL.
     */
    @GET("/api/vipindi") suspend fun getVipindi(): List<KipindiDto>
}
