package com.elneren.maisha.presentation.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elneren.maisha.presentation.theme.MaishaTextSecondary

/** "Rudi Nyumbani" text button — secondary color. */
internal object GoHomeButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("Rudi Nyumbani", color = MaishaTextSecondary)
    }
}
