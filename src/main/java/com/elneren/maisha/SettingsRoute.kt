/*
 * Settings destination that copies the support links, device uuid, premium flag, subscription and
 * refreshing flag from the shared home state into SettingsScreen. It also wires the refresh, back
 * and manage-subscription actions.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elneren.maisha.presentation.screens.settings.SettingsScreen
import com.elneren.maisha.presentation.viewmodel.HomeUiState
import com.elneren.maisha.presentation.viewmodel.HomeViewModel

/** Settings screen composable for the settings nav destination. */
internal class SettingsRoute(
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
    private val homeState: State<HomeUiState>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // These reads happen during composition, so any new home state recomposes the screen with
        // fresh values.
        val supportLinks = homeState.value.supportLinks
        val deviceUuid = homeState.value.deviceUuid
        val isPremium = homeState.value.isPremium
        val subscription = homeState.value.subscription
        // This is a bound reference to the view model's refresh, remembered so the same reference
        // is passed for as long as the view model stays the same.
        val refreshAction = remember(homeViewModel) {
            homeViewModel::refresh
        }
        val onBack = remember(navController) {
            {
                navController.popBackStack()
                // This forces a Unit result instead of popBackStack's Boolean.
                Unit
            }
        }
        // Subscription is pushed on top of settings, so back returns here.
        val onManageSubscription = remember(navController) {
            {
                navController.navigate("subscription")
            }
        }
        SettingsScreen(
            supportLinks = supportLinks,
            deviceUuid = deviceUuid,
            isPremium = isPremium,
            subscription = subscription,
            refreshing = homeState.value.isRefreshing,
            onRefresh = refreshAction,
            onBack = onBack,
            onManageSubscription = onManageSubscription
        )
    }
}
