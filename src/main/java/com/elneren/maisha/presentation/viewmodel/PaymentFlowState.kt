/*
 * States of the payment flow, read as SubscriptionViewModel's paymentState; Pending carries the
 * order id and Failed a message.
 */
package com.elneren.maisha.presentation.viewmodel

sealed class PaymentFlowState {
    data object Idle : PaymentFlowState()
    data object Loading : PaymentFlowState()
    data class Pending(val orderId: String) : PaymentFlowState()
    data object Success : PaymentFlowState()
    data class Failed(val message: String) : PaymentFlowState()
    data object Timeout : PaymentFlowState()
}
