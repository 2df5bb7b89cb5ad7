/*
 * Holds the state for a subscription purchase screen: loading packages, collecting the chosen
 * package, phone and name, then starting a payment and watching it to an end state. Every change
 * goes through the single _uiState flow, which the UI reads as uiState. After a payment starts,
 * two coroutines run side by side: a 90-second countdown and a polling loop that checks both the
 * order status and the device's subscription. Whichever terminal result the poller reaches first
 * cancels both jobs through stopJobs, as do retryPayment and onCleared.
 */
package com.elneren.maisha.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elneren.maisha.domain.model.SubscriptionPackage
import com.elneren.maisha.domain.repository.ContentRepository
import com.elneren.maisha.domain.repository.DeviceRepository
import com.elneren.maisha.domain.repository.StreamRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SubscriptionViewModel @Inject constructor(
    internal val contentRepository: ContentRepository,
    private val streamRepository: StreamRepository,
    private val deviceRepository: DeviceRepository
) : ViewModel() {

    /**
     * Internal rather than private, so code in the same module, such as the LoadPackages block
     * that receives this view model, can write state directly.
     */
    internal val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState.asStateFlow()

    /**
     * Both jobs are kept so that a new payment, a retry or clearing the view model can cancel the
     * previous coroutines before they write stale state.
     */
    private var pollingJob: Job? = null
    private var countdownJob: Job? = null

    init {
        loadPackages()
    }

    fun refresh() {
        loadPackages(isRefresh = true)
    }

    fun loadPackages(isRefresh: Boolean = false) {
        // The coroutine body is a LoadPackages instance built from the refresh flag and this view
        // model, not an inline lambda.
        viewModelScope.launch(block = LoadPackages(isRefresh, this))
    }

    fun selectPackage(pkg: SubscriptionPackage) {
        _uiState.update { it.copy(selectedPackage = pkg) }
    }

    fun updatePhone(phone: String) {
        _uiState.update { it.copy(phone = phone) }
    }

    fun updateName(name: String) {
        _uiState.update { it.copy(name = name) }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun startPayment() {
        // Taken once, so edits to phone or name made after this call do not reach the payment
        // request.
        val currentState = _uiState.value
        // With no package selected the call returns quietly and sets no error message.
        val pkg = currentState.selectedPackage ?: return
        
        if (currentState.phone.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Tafadhali weka namba ya simu") }
            return
        }

        viewModelScope.launch {
            _uiState.update { 
                it.copy(
                    isLoading = true,
                    errorMessage = null,
                    paymentState = PaymentFlowState.Loading
                ) 
            }
            
            try {
                val identity = deviceRepository.getOrCreateDeviceIdentity()
                val result = streamRepository.startPayment(
                    uuid = identity.uuid,
                    packageId = pkg.id,
                    phone = currentState.phone,
                    name = currentState.name.ifBlank { "Maisha Max User" }
                )

                result.onSuccess { response ->
                    _uiState.update { 
                        it.copy(
                            isLoading = false,
                            paymentState = PaymentFlowState.Pending(response.orderId),
                            countdownSeconds = 90
                        ) 
                    }
                    
                    // The countdown and the poller are separate jobs; neither waits for the other.
                    startCountdown()
                    pollPaymentStatus(response.orderId)
                }.onFailure { error ->
                    _uiState.update { 
                        it.copy(
                            isLoading = false, 
                            errorMessage = error.message ?: "Imeshindwa kuanzisha malipo. Jaribu tena.",
                            paymentState = PaymentFlowState.Idle
                        ) 
                    }
                }
            } catch (e: Exception) {
                _uiState.update { 
                    it.copy(
                        isLoading = false, 
                        errorMessage = e.message ?: "Imeshindwa kuanzisha malipo.",
                        paymentState = PaymentFlowState.Idle
                    ) 
                }
            }
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Emits 91 values, 90 down to 0, so the display reaches 0 roughly 90 seconds after the
            // start.
            for (i in 90 downTo 0) {
                _uiState.update { it.copy(countdownSeconds = i) }
                delay(1000)
            }
        }
    }

    private fun pollPaymentStatus(orderId: String) {
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            val maxDuration = 90_000L // 90 seconds
            
            // Device id for checking the subscription directly; empty if it can't be obtained
            val deviceId = try { deviceRepository.getOrCreateDeviceIdentity().uuid } catch(e: Throwable) { "" }
            
            while (true) {
                delay(3000) // Poll every 3 seconds
                // The delay comes before the check, so the first status request happens at about 3
                // seconds, and about 30 rounds fit before the 90,000 ms limit.
                if (System.currentTimeMillis() - startTime > maxDuration) break
                
                // 1. Check payment status via Stream checkout status
                try {
                    val statusResult = streamRepository.checkPaymentStatus(orderId)
                    statusResult.onSuccess { statusStr ->
                        val cleanStatus = statusStr.uppercase()
                        when (cleanStatus) {
                            "SUCCESS", "COMPLETED" -> {
                                // stopJobs cancels this very job too. Cancellation is cooperative,
                                // so the non-suspending update below still runs, and return@launch
                                // leaves the coroutine because onSuccess is inline.
                                stopJobs()
                                _uiState.update { it.copy(paymentState = PaymentFlowState.Success) }
                                return@launch
                            }
                            "CANCELLED", "FAILED" -> {
                                stopJobs()
                                _uiState.update { it.copy(paymentState = PaymentFlowState.Failed("Malipo yameshindwa. Jaribu tena.")) }
                                return@launch
                            }
                            else -> {
                                // STILL PENDING: continue polling cycle
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ignore transient errors and continue polling
                }
                
                // 2. Check subscription status
                if (deviceId.isNotBlank()) {
                    try {
                        // Acts as a second path to success. A null status, an inactive one or a
                        // failed Result all lead to another round.
                        contentRepository.getSubscriptionStatus(deviceId).onSuccess { status ->
                            if (status?.isActive == true) {
                                stopJobs()
                                _uiState.update { it.copy(paymentState = PaymentFlowState.Success) }
                                return@launch
                            }
                        }
                    } catch (e: Exception) {
                        // Ignore transient errors
                    }
                }
            }
            
            // Timeout: a last subscription check decides between success and timeout
            val finalStatus = if (deviceId.isNotBlank()) {
                val res = contentRepository.getSubscriptionStatus(deviceId)
                // A failed Result yields null from getOrNull, which gives Timeout.
                if (res.getOrNull()?.isActive == true) PaymentFlowState.Success else PaymentFlowState.Timeout 
            } else {
                PaymentFlowState.Timeout
            }
            // Needed here because the countdown, at about 91 seconds, can outlast the poller.
            stopJobs()
            _uiState.update { it.copy(paymentState = finalStatus) }
        }
    }

    fun retryPayment() {
        // Package, phone and name are kept, so the user can call startPayment again without
        // filling in the form.
        stopJobs()
        _uiState.update { 
            it.copy(
                paymentState = PaymentFlowState.Idle,
                errorMessage = null,
                countdownSeconds = 90
            ) 
        }
    }

    private fun stopJobs() {
        pollingJob?.cancel()
        countdownJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stopJobs()
    }
}
