/*
 * Declares two suspending Retrofit calls: one posts a payment start request, the other reads a
 * payment's status by order id.
 */
package com.elneren.maisha.data.api

import com.elneren.maisha.data.api.dto.payment.PaymentStartResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * PaymentService — Retrofit interface for payment initiation and status polling.
 */
interface PaymentService {
    /**
     * The body is a plain string map, so its keys reach the server exactly as given.
     */
    @POST("payment/start")
    suspend fun startPayment(
        @Body body: Map<String, String>
    ): PaymentStartResponse

    /**
     * Retrofit URL-encodes orderId into the path.
     */
    @GET("payment/status/{orderId}")
    suspend fun getPaymentStatus(
        @Path("orderId") orderId: String
    ): com.elneren.maisha.data.api.dto.payment.PaymentStatusResponse
}
