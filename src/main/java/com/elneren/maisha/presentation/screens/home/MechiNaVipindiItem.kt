package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.domain.model.MechiVipindiItem
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class MechiNaVipindiItem(
    private val mechiVipindiItems: List<MechiVipindiItem>,
    private val state: HomeUiState,
    private val onChannelClick: (Channel) -> Unit,
    private val isPremiumMode: Boolean,
    private val textColor: State<Color>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { MechiNaVipindi(mechiVipindiItems = mechiVipindiItems, allChannels = state.channels, onChannelClick = onChannelClick, isPremiumMode = isPremiumMode, textColor = textColor.value) }
}
