/*
 * Supplies a button's Row content slot as one singleton Composable holding only a bold label.
 */
package com.elneren.maisha.presentation.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** "Jaribu Tena" button content — bold text. */
internal object RetryButtonContent : @Composable (RowScope) -> Unit {
    /**
     * The scope argument goes unused; the Text is emitted straight into the caller's Row.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        Text("Jaribu Tena", fontWeight = FontWeight.Bold)
    }
}
