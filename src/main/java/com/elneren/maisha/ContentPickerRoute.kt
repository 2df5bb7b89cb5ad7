/*
 * Navigation destination for the content picker that ends onboarding once a preference is chosen.
 * The finish handler sets the session flag, saves the choice through DeviceDataStore and
 * HomeViewModel, then navigates to home.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.presentation.screens.onboarding.ContentPickerScreen
import com.elneren.maisha.presentation.screens.onboarding.ContentPreference
import com.elneren.maisha.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Content picker screen composable for the content_picker nav destination. */
internal class ContentPickerRoute(
    private val onboardingCompletedThisSession: MutableState<Boolean>,
    private val deviceDataStore: DeviceDataStore,
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The handler is remembered against all four collaborators, so recompositions reuse one
        // instance and it is rebuilt only when one of them changes.
        val handleContentPickerFinish =
            remember(
                onboardingCompletedThisSession,
                deviceDataStore,
                homeViewModel,
                navController
            ) {
                { pref: ContentPreference ->
                    onboardingCompletedThisSession.value = true
                    // Both saves run in a coroutine on a new main scope, so the navigation below
                    // does not wait for them. Only the session flag set just above reflects
                    // completion at once.
                    MainScope().launch {
                        deviceDataStore.setOnboardingDone(pref.key)
                        homeViewModel.setContentPreference(pref.key)
                    }
                    navController.navigate("home") {
                        // This removes content_picker from the back stack, so back from home
                        // cannot return to the picker.
                        popUpTo("content_picker") { inclusive = true }
                    }
                }
            }
        ContentPickerScreen(onPicked = handleContentPickerFinish)
    }
}
