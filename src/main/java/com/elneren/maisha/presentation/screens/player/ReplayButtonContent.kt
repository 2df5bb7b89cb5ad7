/*
 * Supplies one reusable Composable content block for a button's Row slot: a 16 dp Replay icon, an
 * 8 dp gap, then the bold "RUDIA" label, all emitted into the caller's Row.
 */
package com.elneren.maisha.presentation.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Replay outlined button content — icon + RUDIA text. */
internal object ReplayButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // With a null content description, the icon is decorative and screen readers announce only
        // the text label after it.
        Icon(Icons.Default.Replay, null, Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        Text("RUDIA", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
