package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.presentation.viewmodel.ChannelFilter
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class SectionHeaderItem(
    private val state: HomeUiState,
    private val filteredChannels: List<Channel>,
    private val isPremiumMode: Boolean,
    private val textColor: State<Color>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Title comes from the selected category, or from the content preference when all categories are shown
        val catName = if (state.selectedCategoryId != "ALL") state.categories.find { it.id == state.selectedCategoryId }?.name ?: "Channels" else when (state.contentPreference) {
            "SPORTS" -> "Michezo na Soka"; "ENTERTAINMENT" -> "Tamthilia na Movies"
            "NEWS" -> "Habari na Makala"; else -> "Channels Zote"
        }
        val filterLabel = when (state.channelFilter) { ChannelFilter.FREE -> " · Za Bure"; ChannelFilter.PREMIUM -> " · Za Kulipia"; else -> "" }
        SectionHeader(title = "$catName$filterLabel", count = filteredChannels.size, isPremiumMode = isPremiumMode, textColor = textColor.value)
    }
}
