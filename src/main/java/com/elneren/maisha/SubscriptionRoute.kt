/*
 * Subscription destination that gives SubscriptionScreen a back action, which pops the stack, and
 * a status refresh, which calls HomeViewModel.refresh.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elneren.maisha.presentation.screens.subscription.SubscriptionScreen
import com.elneren.maisha.presentation.viewmodel.HomeViewModel

/** Subscription screen composable for the subscription nav destination. */
internal class SubscriptionRoute(
    private val navController: NavHostController,
    private val homeViewModel: HomeViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The lambda is remembered per controller so recompositions reuse it, and the trailing
        // Unit hides popBackStack's Boolean result.
        val navigateBack = remember(navController) {
            {
                navController.popBackStack()
                Unit
            }
        }
        // The status refresh is the shared home refresh; no subscription-specific call is made
        // here.
        val refreshSubscription = remember(homeViewModel) {
            {
                homeViewModel.refresh()
            }
        }
        SubscriptionScreen(
            onBack = navigateBack,
            onRefreshStatus = refreshSubscription
        )
    }
}
