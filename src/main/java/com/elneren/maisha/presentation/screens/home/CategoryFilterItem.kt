/*
 * Lazy-list item that draws the category chips for the state it was built with. Its colour fields
 * are animated State objects read here, so each recomposition picks up their current values. Taps
 * go out through onCategorySelect.
 */
package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.elneren.maisha.presentation.viewmodel.HomeUiState

internal class CategoryFilterItem(
    private val state: HomeUiState,
    private val onCategorySelect: (String) -> Unit,
    private val cardColor: State<Color>,
    private val borderColor: State<Color>,
    private val textSec: State<Color>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) =
        CategoryFilterBar(categories = state.categories, selectedCategoryId = state.selectedCategoryId, onCategorySelect = onCategorySelect, cardColor = cardColor.value, borderColor = borderColor.value, textSecondary = textSec.value)
}
