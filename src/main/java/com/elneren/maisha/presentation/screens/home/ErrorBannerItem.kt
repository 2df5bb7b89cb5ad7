/*
 * Lazy-list item that shows the error from the captured state. Its retry button calls onRefresh,
 * which HomeScreen wires to the view model's refresh.
 */
package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class ErrorBannerItem(
    private val state: HomeUiState,
    private val onRefresh: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { ErrorBanner(message = state.error, onRetry = onRefresh) }
}
