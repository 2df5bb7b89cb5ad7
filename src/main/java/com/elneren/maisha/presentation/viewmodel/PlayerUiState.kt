/*
 * Player screen states: Ready holds the stream session, TrialEnded and Error carry a message, and
 * the rest carry nothing.
 */
package com.elneren.maisha.presentation.viewmodel

import com.elneren.maisha.domain.model.StreamSession

sealed class PlayerUiState {
    data object Loading : PlayerUiState()
    data class Ready(val session: StreamSession) : PlayerUiState()
    data object PremiumRequired : PlayerUiState()
    data class TrialEnded(val message: String) : PlayerUiState()
    data class Error(val message: String) : PlayerUiState()
}
