/*
 * Supplies a button's Row content as one singleton Composable: a 20 dp CheckCircle icon, a 12 dp
 * gap, then a heavier, letter-spaced label, sized larger than the other button contents here.
 */
package com.elneren.maisha.presentation.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Button content — CheckCircle icon + NIMEELEWA text. */
internal object UnderstoodButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A null content description makes the icon decorative, so only the label is announced.
        Icon(Icons.Filled.CheckCircle, null, Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        // The 0.5 sp letter spacing spreads the all-caps label slightly.
        Text("NIMEELEWA — ANGALIA", fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
    }
}
