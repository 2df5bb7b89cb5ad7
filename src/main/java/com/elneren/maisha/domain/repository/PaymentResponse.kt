/*
 * Pairs an order id with a payment URL that may be absent.
 */
package com.elneren.maisha.domain.repository

data class PaymentResponse(
    val paymentUrl: String?,
    val orderId: String
)
