/*
 * Lazy-list item that draws the all, free and premium filter chips. The chip background is the
 * animated topBarEnd colour, read at composition, while isPremiumMode only picks the border
 * colour.
 */
package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.elneren.maisha.presentation.viewmodel.ChannelFilter
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class ChannelFilterItem(
    private val state: HomeUiState,
    private val onFilterChange: (ChannelFilter) -> Unit,
    private val isPremiumMode: Boolean,
    private val topBarEnd: State<Color>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { ChannelFilterSelector(selectedFilter = state.channelFilter, onFilterChange = onFilterChange, isPremiumMode = isPremiumMode, cardColor = topBarEnd.value) }
}
