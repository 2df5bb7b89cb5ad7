package com.elneren.maisha.presentation.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import com.elneren.maisha.domain.model.Banner
import com.elneren.maisha.domain.model.Category
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.domain.model.MechiVipindiItem
import com.elneren.maisha.presentation.viewmodel.ChannelFilter
import com.elneren.maisha.presentation.viewmodel.HomeViewModel

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onChannelClick: (Channel) -> Unit,
    onNavigateToSubscription: () -> Unit,
    onNavigateToSchedule: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    androidx.compose.foundation.layout.Column {
        viewModel.uiState.collectAsState().value
        viewModel.filteredChannels().forEach { Text(it.name) }
    }
}

@Composable
fun MaishaTopBar(isPremium: Boolean, showSearch: Boolean, searchQuery: String, onSearch: (String) -> Unit, onToggleSearch: () -> Unit, onSubscribeClick: () -> Unit, onScheduleClick: () -> Unit, onSettingsClick: () -> Unit, topBarGradientStart: Color, topBarGradientEnd: Color, textSecondary: Color) {}

@Composable
fun BannerCarousel(banners: List<Banner>) {}

@Composable
fun ChannelFilterSelector(selectedFilter: ChannelFilter, onFilterChange: (ChannelFilter) -> Unit, isPremiumMode: Boolean, cardColor: Color) {}

@Composable
fun MechiNaVipindi(mechiVipindiItems: List<MechiVipindiItem>, allChannels: List<Channel>, onChannelClick: (Channel) -> Unit, isPremiumMode: Boolean, textColor: Color) {}

@Composable
fun CategoryFilterBar(categories: List<Category>, selectedCategoryId: String, onCategorySelect: (String) -> Unit, cardColor: Color, borderColor: Color, textSecondary: Color) {}

@Composable
fun ErrorBanner(message: String?, onRetry: () -> Unit) {}

@Composable
fun EmptyChannels(textSecondary: Color) {}

@Composable
fun SectionHeader(title: String, count: Int, isPremiumMode: Boolean, textColor: Color) {}
