package com.elneren.maisha.data.api

/**
 * Payment status response.
 */
data class PaymentStatusResponse(
    val status: String
)
