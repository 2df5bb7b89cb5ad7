/*
 * Holds one immutable snapshot of the subscription screen, from loading and choosing packages
 * through contact input and payment progress.
 */
package com.elneren.maisha.presentation.viewmodel

import com.elneren.maisha.domain.model.SubscriptionPackage

/**
 * Every field has a default, so SubscriptionUiState() gives the empty, idle starting state with
 * the countdown at 90.
 */
data class SubscriptionUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val packages: List<SubscriptionPackage> = emptyList(),
    val selectedPackage: SubscriptionPackage? = null,
    val phone: String      = "",
    val name: String       = "",
    val errorMessage: String? = null,
    val paymentState: PaymentFlowState = PaymentFlowState.Idle,
    val countdownSeconds: Int = 90,
)
