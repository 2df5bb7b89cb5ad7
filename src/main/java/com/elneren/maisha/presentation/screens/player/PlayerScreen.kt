package com.elneren.maisha.presentation.screens.player

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun PlayerScreen(
    channelId: String,
    channelName: String,
    channelLogoUrl: String,
    isUserPremium: Boolean,
    isChannelPremium: Boolean,
    onNavigateBack: () -> Unit,
    onNavigateToSubscription: () -> Unit
) { Text(channelName) }
