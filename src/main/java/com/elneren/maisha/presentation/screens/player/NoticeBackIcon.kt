package com.elneren.maisha.presentation.screens.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.elneren.maisha.presentation.theme.MaishaTextSecondary

/** Back icon — secondary tint. */
internal object NoticeBackIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Rudi", tint = MaishaTextSecondary)
    }
}
