package com.elneren.maisha.presentation.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Buy Package button content — bold text. */
internal object BuyPackageButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("Nunua Kifurushi", fontWeight = FontWeight.Bold)
    }
}
