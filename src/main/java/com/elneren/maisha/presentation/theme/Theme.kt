/*
 * Declares the app's named color constants and provides MaishaTheme, which wraps content in a
 * Material 3 dark color scheme built from some of them: gold as primary, black as background and
 * as text on primary, and the primary text color on both background and surface.
 */
package com.elneren.maisha.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val MaishaBlack = Color(0xFF05070C)
val MaishaDeepNavy = Color(0xFF0B1526)
val MaishaSurface = Color(0xFF121A2A)
val MaishaCard = Color(0xFF161F31)
val MaishaBorder = Color(0xFF2A3550)
val MaishaGold = Color(0xFFF5B82E)
val MaishaTextPrimary = Color(0xFFF4F6FA)
val MaishaTextSecondary = Color(0xFFB4BCCB)
val MaishaTextMuted = Color(0xFF7A8498)

@Composable
fun MaishaTheme(content: @Composable () -> Unit) {
    // Any color slot not named here, such as secondary or error, keeps the default value from
    // darkColorScheme.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = MaishaGold,
            onPrimary = MaishaBlack,
            background = MaishaBlack,
            surface = MaishaSurface,
            onBackground = MaishaTextPrimary,
            onSurface = MaishaTextPrimary
        ),
        content = content
    )
}
