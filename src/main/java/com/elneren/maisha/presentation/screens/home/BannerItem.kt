/*
 * Lazy-list item that renders the banner carousel from the HomeUiState captured at construction.
 * HomeScreen adds this item only when banners exist.
 */
package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class BannerItem(
    private val state: HomeUiState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { BannerCarousel(banners = state.banners) }
}
