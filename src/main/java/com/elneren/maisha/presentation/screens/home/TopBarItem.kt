package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class TopBarItem(
    private val state: HomeUiState,
    private val onSearch: (String) -> Unit,
    private val onToggleSearch: () -> Unit,
    private val onSubscribeClick: () -> Unit,
    private val onScheduleClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val topBarStart: State<Color>,
    private val topBarEnd: State<Color>,
    private val textSec: State<Color>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { MaishaTopBar(isPremium = state.isPremium, showSearch = state.showSearch, searchQuery = state.searchQuery, onSearch = onSearch, onToggleSearch = onToggleSearch, onSubscribeClick = onSubscribeClick, onScheduleClick = onScheduleClick, onSettingsClick = onSettingsClick, topBarGradientStart = topBarStart.value, topBarGradientEnd = topBarEnd.value, textSecondary = textSec.value) }
}
