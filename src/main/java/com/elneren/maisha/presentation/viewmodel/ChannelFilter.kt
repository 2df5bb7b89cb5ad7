/*
 * Enumerates three channel filter choices; HomeUiState holds one, defaulting to ALL.
 */
package com.elneren.maisha.presentation.viewmodel

enum class ChannelFilter { ALL, FREE, PREMIUM }
