/*
 * Loads a stream session for a channel, decides whether the user may watch, is on a trial, or is
 * blocked, and publishes the result as uiState. Once the player reports real playback, it may
 * start two jobs: a local one-second countdown of trial time and a 30-second heartbeat. For trial
 * sessions, heartbeat replies overwrite the countdown value. Either job can turn a Ready state
 * into TrialEnded. loadChannel must run first, because onActualPlaybackStarted only acts on a
 * Ready state.
 */
package com.elneren.maisha.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.domain.repository.DeviceRepository
import com.elneren.maisha.domain.repository.StreamRepository
import com.elneren.maisha.domain.usecase.GetStreamSessionUseCase
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerViewModel @Inject constructor(
    private val getStreamSession: GetStreamSessionUseCase,
    private val streamRepository: StreamRepository,
    private val deviceRepository: DeviceRepository,
    private val deviceDataStore: DeviceDataStore
) : ViewModel() {

    /**
     * Starts as Loading. loadChannel moves it to Ready, PremiumRequired or Error, and the jobs can
     * later move Ready to TrialEnded.
     */
    private val _uiState = MutableStateFlow<PlayerUiState>(PlayerUiState.Loading)
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * Stays 0 unless nav and session both mark the channel premium and the user is not premium.
     */
    private val _trialRemaining = MutableStateFlow(0)
    val trialRemaining: StateFlow<Int> = _trialRemaining.asStateFlow()

    private var heartbeatJob: Job? = null
    private var countdownJob: Job? = null

    private val _shouldShowTutorial = MutableStateFlow(false)
    val shouldShowTutorial: StateFlow<Boolean> = _shouldShowTutorial.asStateFlow()

    /**
     * Makes sure onActualPlaybackStarted starts the jobs once per loadChannel, which resets this
     * flag.
     */
    private var hasPlaybackActuallyStarted = false

    /**
     * Kept so the heartbeat loop can check premium status without a parameter.
     */
    private var isPremiumUser = false

    init {
        viewModelScope.launch {
            // Read asynchronously, so shouldShowTutorial is false until the datastore answers.
            val done = deviceDataStore.isPlayerTutorialDone()
            _shouldShowTutorial.value = !done
        }
    }

    fun markTutorialDone() {
        viewModelScope.launch {
            deviceDataStore.setPlayerTutorialDone()
            _shouldShowTutorial.value = false
        }
    }

    fun loadChannel(channelId: String, isPremiumUser: Boolean, channelIsPremiumFromNav: Boolean = false) {
        // Cancelling first stops jobs from the previous channel from writing into the new
        // channel's state.
        heartbeatJob?.cancel()
        countdownJob?.cancel()
        hasPlaybackActuallyStarted = false
        this.isPremiumUser = isPremiumUser
        viewModelScope.launch {
            _uiState.value = PlayerUiState.Loading
            getStreamSession(channelId)
                .onSuccess { session ->
                    // Only block if the channel is premium AND user is not premium
                    // AND their trial has expired
                    val isBlocked = channelIsPremiumFromNav && session.channelIsPremium
                    // Example: nav and session both premium, user not premium, trialRemaining 0,
                    // so PremiumRequired is set and Ready is never emitted.
                    if (isBlocked && !isPremiumUser && session.trialRemaining <= 0) {
                        _uiState.value = PlayerUiState.PremiumRequired
                        return@onSuccess
                    }
                    // Initialise countdown from backend value (0 when not trial-gated)
                    _trialRemaining.value = if (isBlocked && !isPremiumUser) session.trialRemaining else 0
                    // Example: a trial-gated session with trialRemaining 120 publishes 120 here,
                    // while any unblocked session publishes 0.
                    _uiState.value = PlayerUiState.Ready(session)
                    // Only splash if actually trial-gated
                    if (!isPremiumUser && isBlocked && _trialRemaining.value <= 0) {
                        _uiState.value = PlayerUiState.TrialEnded("")
                    }
                }
                .onFailure { e ->
                    _uiState.value = PlayerUiState.Error(e.message ?: "Stream unavailable")
                }
        }
    }

    fun onActualPlaybackStarted() {
        if (hasPlaybackActuallyStarted) return
        hasPlaybackActuallyStarted = true
        // The jobs need the session from Ready, so nothing starts while loading or after an error.
        val ready = _uiState.value as? PlayerUiState.Ready ?: return
        val session = ready.session
        // _trialRemaining is nonzero only for trial-gated sessions, so only those count down.
        val shouldCountdown = session.channelIsPremium && _trialRemaining.value > 0

        // A heartbeat runs for any session with a token. The flag decides whether replies update
        // the trial value.
        if (session.token.isNotBlank()) startHeartbeat(session.token, shouldCountdown)
        if (shouldCountdown) startLocalCountdown()

    }

    private fun startLocalCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Example: starting at 3, ticks at 1s, 2s and 3s reach 0, and TrialEnded is set at
            // about 4s.
            delay(1000)
            while (true) {
                val current = _trialRemaining.value
                if (current <= 0) {
                    val state = _uiState.value
                    // Only Ready is replaced, so Error, PremiumRequired or an earlier TrialEnded
                    // is never overwritten.
                    if (state is PlayerUiState.Ready) {
                        _uiState.value = PlayerUiState.TrialEnded("")
                    }
                    break
                }
                _trialRemaining.value = current - 1
                delay(1000)
            }
        }
    }

    private fun startHeartbeat(token: String, trial: Boolean) {
        heartbeatJob?.cancel()
        heartbeatJob = viewModelScope.launch {
            while (true) {
                // The first ping goes out after 30 seconds, not at once.
                delay(30_000) // ping every 30s
                try {
                    val identity = deviceRepository.getOrCreateDeviceIdentity()
                    val response = streamRepository.sendHeartbeat(token, identity.uuid)
                    // Force _trialRemaining to track backend-confirmed value (trial sessions only)
                    if (trial) _trialRemaining.value = response.trialRemaining
                    // Stop when signalled, or when the trial is exhausted for a non-premium user
                    if (response.status == "STOP" || (trial && response.trialRemaining <= 0 && !isPremiumUser)) {
                        val state = _uiState.value
                        if (state is PlayerUiState.Ready) {
                            _uiState.value = PlayerUiState.TrialEnded("")
                        }
                        break
                    }
                } catch (e: Exception) {
                    // Network glitch — keep going, don't stop the trial
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Both jobs run in viewModelScope and stop here along with the ViewModel.
        heartbeatJob?.cancel()
        countdownJob?.cancel()
    }
}
