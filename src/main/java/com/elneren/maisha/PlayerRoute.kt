/*
 * Player destination that reads the channel details and both premium flags from the back-stack
 * entry's arguments and hands them to PlayerScreen. Back pops the stack, and the upgrade action
 * pushes subscription.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elneren.maisha.presentation.screens.player.PlayerScreen

/**
 * Composable wrapper for the Player screen destination.
 */
internal class PlayerRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A null bundle or an absent argument gives an empty string, so PlayerScreen never
        // receives null here.
        val channelId = backStackEntry.arguments?.getString("channelId") ?: ""
        val channelNameEncoded = backStackEntry.arguments?.getString("channelName") ?: ""
        // The name and logo were passed through encodeUri by the caller and go through decodeUri
        // here.
        val channelName = decodeUri(channelNameEncoded)
        val logoUrlEncoded = backStackEntry.arguments?.getString("logoUrl") ?: ""
        val logoUrl = decodeUri(logoUrlEncoded)
        // Bundle.getBoolean already returns false for an absent key, so the elvis only matters
        // when the bundle itself is null.
        val isUserPremium = backStackEntry.arguments?.getBoolean("isPremium") ?: false
        val isChannelPremium = backStackEntry.arguments?.getBoolean("channelIsPremium") ?: false

        PlayerScreen(
            channelId = channelId,
            channelName = channelName,
            channelLogoUrl = logoUrl,
            isUserPremium = isUserPremium,
            isChannelPremium = isChannelPremium,
            onNavigateBack = remember(navController) { { navController.popBackStack() } },
            onNavigateToSubscription = remember(navController) {
                { navController.navigate("subscription") }
            }
        )
    }
}
