/*
 * Home destination that renders HomeScreen and turns its callbacks into navigation. A channel tap
 * builds a player route that carries the channel id, the encoded name and logo URL, and two
 * premium flags. The other callbacks push fixed routes.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.presentation.screens.home.HomeScreen
import com.elneren.maisha.presentation.viewmodel.HomeUiState
import com.elneren.maisha.presentation.viewmodel.HomeViewModel

/**
 * Composable wrapper for the Home screen destination with navigation callbacks.
 */
internal class HomeRoute(
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
    private val homeState: State<HomeUiState>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The lambda reads homeState.value when it is tapped, not when it is composed, so the
        // user's premium flag is current even though the lambda is remembered.
        val onChannelClick: (Channel) -> Unit = remember(navController, homeState) {
            { channel ->
                val isPremium = homeState.value.isPremium
                val channelIsPremium = channel.isPremium
                val logoEncoded = encodeUri(channel.logoUrl)
                val nameEncoded = encodeUri(channel.name)
                // The segment order must match the player destination's pattern, whose arguments
                // PlayerRoute reads as channelId, channelName, logoUrl, isPremium and
                // channelIsPremium.
                navController.navigate(
                    "player/${channel.id}/$nameEncoded/$logoEncoded/$isPremium/$channelIsPremium"
                )
            }
        }

        HomeScreen(
            viewModel = homeViewModel,
            onChannelClick = onChannelClick,
            onNavigateToSubscription = remember(navController) {
                { navController.navigate("subscription") }
            },
            onNavigateToSchedule = remember(navController) {
                { navController.navigate("schedule") }
            },
            onNavigateToSettings = remember(navController) {
                { navController.navigate("settings") }
            }
        )
    }
}
