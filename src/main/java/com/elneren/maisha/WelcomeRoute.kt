/*
 * Welcome destination whose single action moves on to the content picker, the first step of the
 * onboarding chain.
 */
package com.elneren.maisha

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elneren.maisha.presentation.screens.onboarding.WelcomeScreen

/** Welcome screen composable for the onboarding nav destination. */
internal class WelcomeRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val navigateToPicker = remember(navController) {
            {
                navController.navigate("content_picker") {
                    // This removes welcome, inclusive, from the back stack, so back from the
                    // picker cannot reach it. ContentPickerRoute later removes itself the same way
                    // when going home.
                    popUpTo("welcome") { inclusive = true }
                }
            }
        }
        WelcomeScreen(onUnderstood = navigateToPicker)
    }
}
