/*
 * Schedule destination that gives ScheduleScreen the schedules and the refreshing flag from the
 * shared home state. It reloads through HomeViewModel and opens the player for a chosen channel
 * id.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elneren.maisha.presentation.screens.schedule.ScheduleScreen
import com.elneren.maisha.presentation.viewmodel.HomeUiState
import com.elneren.maisha.presentation.viewmodel.HomeViewModel

/** Schedule screen composable for the schedule nav destination. */
internal class ScheduleRoute(
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
    private val homeState: State<HomeUiState>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // These values are read during composition, so every new home state recomposes the screen.
        val scheduleEntries = homeState.value.schedules
        val onRefresh = remember(homeViewModel) {
            { homeViewModel.refresh() }
        }
        val onBack = remember(navController) {
            {
                navController.popBackStack()
                // This makes the lambda's result Unit instead of the Boolean that popBackStack
                // returns.
                Unit
            }
        }
        // The id is looked up in the current channel list at call time, and the route is built in
        // the same format HomeRoute uses.
        val resolveChannel = remember(navController, homeState) {
            { channelId: String ->
                val channel = homeState.value.channels.firstOrNull { it.id == channelId }
                // An id with no matching channel, for example while the list is empty, is ignored
                // and nothing is navigated.
                if (channel != null) {
                    navController.navigate(
                        "player/${channel.id}/${encodeUri(channel.name)}/${encodeUri(channel.logoUrl)}/${homeState.value.isPremium}/${channel.isPremium}"
                    )
                }
            }
        }
        ScheduleScreen(
            items = scheduleEntries,
            refreshing = homeState.value.isRefreshing,
            onRefresh = onRefresh,
            onBack = onBack,
            onChannelSelected = resolveChannel
        )
    }
}
