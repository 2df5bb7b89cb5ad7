/*
 * Declares the Retrofit calls for stream sessions, config, entitlement, watch heartbeats and
 * payments. Each is a suspend function that returns the decoded body and takes the device ID and
 * authorization value as headers, sent exactly as given with no prefix added. Callers may override
 * User-Agent; otherwise the fixed default is sent. Paths start with a slash, so they resolve
 * against the host root of the base URL and drop any path segment it carries.
 */
package com.elneren.maisha.data.api

import com.elneren.maisha.data.api.dto.StreamSessionDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit interface for stream and config endpoints.
 * All endpoints use the `X-DEVICE-ID` and `Authorization` headers.
 */
interface StreamService {

    /**
     * On a non-2xx reply Retrofit throws HttpException instead of returning, as with every method
     * here.
     */
    @POST("/session/start")
    suspend fun getStreamSession(
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0",
        @Body request: GetStreamSessionRequest
    ): StreamSessionDto

    @GET("/config")
    suspend fun getConfig(
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0"
    ): AppConfigResponse

    @GET("/entitlement")
    suspend fun getEntitlement(
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0"
    ): EntitlementResponse

    /**
     * Returns the same session type as the start call, so callers can handle both results the same
     * way.
     */
    @POST("/session/refresh")
    suspend fun refreshStreamSession(
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0",
        @Body request: RefreshSessionRequest
    ): StreamSessionDto

    /**
     * The reply may carry null action and trialRemaining, so callers must handle their absence.
     */
    @POST("/session/heartbeat")
    suspend fun reportWatchTick(
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0",
        @Body request: WatchTickRequest
    ): WatchTickResponse

    // ── Payment Endpoints ──

    @POST("/payment/start")
    suspend fun startPayment(
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0",
        @Body request: com.elneren.maisha.data.api.PaymentRequest
    ): com.elneren.maisha.data.api.PaymentResponse

    @GET("/payment/status/{orderId}")
    suspend fun getPaymentStatus(
        @Path("orderId") orderId: String,
        @Header("X-DEVICE-ID") deviceId: String,
        @Header("Authorization") authToken: String,
        @Header("User-Agent") userAgent: String = "PixTvMax-Android/1.0"
    ): com.elneren.maisha.data.api.PaymentStatusResponse
}
