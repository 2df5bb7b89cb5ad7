package com.elneren.maisha.presentation.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Buy Now button content — FlashOn icon + text. */
internal object BuyNowButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Icon(Icons.Filled.FlashOn, null, Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        Text("Nunua Sasa", fontWeight = FontWeight.Bold)
    }
}
