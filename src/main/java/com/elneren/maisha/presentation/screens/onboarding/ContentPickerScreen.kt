/*
 * Shows an onboarding screen where the user picks one ContentPreference entry from a column of
 * tappable cards and then confirms it with a button that passes the choice to onPicked. On first
 * composition it starts an asset audio clip through playAssetAudio. It keeps the resulting player
 * in a shared state holder so a dispose effect can release it. A pulsing bar indicator stays
 * visible while audioPlaying is true. The choice is held in one nullable state: each card compares
 * itself against it to animate its border, tint and scale, and the continue button only shows once
 * it is non-null.
 */
package com.elneren.maisha.presentation.screens.onboarding

import android.media.MediaPlayer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elneren.maisha.R
import com.elneren.maisha.presentation.theme.MaishaBlack
import com.elneren.maisha.presentation.theme.MaishaBorder
import com.elneren.maisha.presentation.theme.MaishaCard
import com.elneren.maisha.presentation.theme.MaishaDeepNavy
import com.elneren.maisha.presentation.theme.MaishaGold
import com.elneren.maisha.presentation.theme.MaishaSurface
import com.elneren.maisha.presentation.theme.MaishaTextMuted
import com.elneren.maisha.presentation.theme.MaishaTextPrimary
import com.elneren.maisha.presentation.theme.MaishaTextSecondary

/**
 * onPicked is only called from the continue button, never from a card tap, so the user can switch
 * between cards freely before confirming.
 */
@Composable
fun ContentPickerScreen(
    onPicked: (ContentPreference) -> Unit
) {
    // Null means nothing is chosen yet, which keeps the continue button hidden; plain remember
    // keeps the value across recompositions but not across configuration changes.
    var selected by remember { mutableStateOf<ContentPreference?>(null) }
    val context = LocalContext.current

    // ── Audio6 auto-play ──────────────────────────────────────────────────────
    var audioPlaying by remember { mutableStateOf(true) }
    // The player is held in an explicit MutableState rather than only a delegate so the same
    // holder can be handed to ReleaseMediaPlayerOnDispose, which can then see a player assigned
    // later by the LaunchedEffect.
    val mediaPlayerState = remember { mutableStateOf<MediaPlayer?>(null) }
    var mediaPlayer  by mediaPlayerState

    // Keyed on Unit, so playback starts once per entry into composition; audioPlaying starts true,
    // so the pulse shows immediately and is hidden either by the completion listener or by any
    // exception thrown while starting playback.
    LaunchedEffect(Unit) {
        try {
            val mp  = playAssetAudio(context, "audio6.mp3")
            // The player is stored before the listener is attached so the dispose path can reach
            // it as soon as playAssetAudio returns.
            mediaPlayer = mp
            mp.setOnCompletionListener { audioPlaying = false }
        } catch (_: Exception) { audioPlaying = false }
    }

    // Registered once; on disposal it works with whatever the shared holder contains at that
    // moment, which is still null if the screen leaves before playAssetAudio returns.
    DisposableEffect(Unit) {
        ReleaseMediaPlayerOnDispose(mediaPlayerState)
    }
    // ─────────────────────────────────────────────────────────────────────────

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFF060A12), MaishaDeepNavy, MaishaBlack)
                )
            )
    ) {
        // Scroll is applied before padding so the padding scrolls with the content; spacedBy adds
        // 20dp around every child, including Spacers, so the 4dp spacer after the logo gives 20 +
        // 4 + 20 = 44dp between logo and heading.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {

            // Logo
            Image(
                painter = painterResource(R.drawable.iconlogo),
                contentDescription = "Maisha Max",
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(18.dp))
            )

            Spacer(Modifier.height(4.dp))

            // Heading
            Text(
                text = "Chagua Burudani",
                color = MaishaGold,
                fontSize = 26.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp
            )
            // The heading is split into two Text calls so each half can use its own colour.
            Text(
                text = "unayoipenda",
                color = MaishaTextPrimary,
                fontSize = 26.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp
            )
            Text(
                text = "Tutapanga channeli kulingana na chaguo lako",
                color = MaishaTextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )

            // ── Playing indicator (disappears when done) ──────────────────────
            AnimatedVisibility(visible = audioPlaying) {
                // The bars animate out when audioPlaying turns false, whether playback finished
                // normally or failed to start.
                ContentPickerAudioPulse()
            }
            // ─────────────────────────────────────────────────────────────────

            Spacer(Modifier.height(8.dp))

            // ── Content options ───────────────────────────────────────────────
            ContentPreference.entries.forEach { pref ->
                val isSelected = selected == pref
                // Cards follow the enum's declaration order; a tap only assigns selected, so
                // tapping the already selected card keeps it selected rather than clearing it.
                ContentPickerCard(
                    preference = pref,
                    isSelected = isSelected,
                    onClick    = { selected = pref }
                )
            }

            Spacer(Modifier.height(8.dp))

            // ── Continue button — appears after selection ─────────────────────
            AnimatedVisibility(
                visible = selected != null
            ) {
                // The lambda reads selected at click time, and the null check guards the call even
                // though the button is only visible when selected is non-null.
                Button(
                    onClick = { selected?.let { onPicked(it) } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaishaGold,
                        contentColor   = MaishaBlack
                    )
                ) {
                    Text(
                        text = "Tuanze Safari Yako →",
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Content picker card
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun ContentPickerCard(
    preference: ContentPreference,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // All three animated values are driven solely by isSelected, so switching the choice animates
    // the old card back and the new card forward at the same time.
    val borderColor by animateColorAsState(
        targetValue   = if (isSelected) MaishaGold else MaishaBorder,
        label         = "border"
    )
    // Alpha goes from 0 to 0.12 and is applied to a gold fill on the inner Box, giving a faint
    // tint over the card colour.
    val bgAlpha by animateFloatAsState(if (isSelected) 0.12f else 0f, label = "bg")
    // A damping ratio of 0.6 is underdamped, so the scale overshoots past 1.02 briefly before it
    // settles.
    val scale   by animateFloatAsState(
        targetValue   = if (isSelected) 1.02f else 1f,
        animationSpec = spring(dampingRatio = 0.6f),
        label         = "scale"
    )

    // Surface's onClick makes the whole card the tap target; the border width switches between 1dp
    // and 2dp instantly, while only its colour animates.
    Surface(
        onClick  = onClick,
        modifier = Modifier.fillMaxWidth().scale(scale),
        shape    = RoundedCornerShape(18.dp),
        color    = MaishaCard,
        border   = BorderStroke(if (isSelected) 2.dp else 1.dp, borderColor)
    ) {
        // The tint uses the same 18dp corner shape as the Surface so it does not poke out past the
        // rounded border.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaishaGold.copy(alpha = bgAlpha), RoundedCornerShape(18.dp))
                .padding(20.dp)
        ) {
            Row(
                verticalAlignment     = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Emoji container
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (isSelected) MaishaGold.copy(alpha = 0.2f) else MaishaSurface),
                    contentAlignment = Alignment.Center
                ) {
                    // The emoji is drawn as text, so its size follows the 28sp font size rather
                    // than a dp box.
                    Text(text = preference.emoji, fontSize = 28.sp)
                }

                // Text
                Column(modifier = Modifier.weight(1f)) {
                    // The title turns gold when selected, matching the border colour.
                    Text(
                        text      = preference.label,
                        color     = if (isSelected) MaishaGold else MaishaTextPrimary,
                        fontSize  = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text     = preference.subtitle,
                        color    = MaishaTextMuted,
                        fontSize = 13.sp
                    )
                }

                AnimatedVisibility(visible = isSelected) {
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Audio pulse indicator
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun ContentPickerAudioPulse() {
    // A single infinite transition drives all five bars, so they start together and run for as
    // long as the pulse stays in composition.
    val inf = rememberInfiniteTransition(label = "pulse")

    Row(
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        // Each base scales its bar's height range; for example, base 0.4 moves between 4dp and
        // 8.8dp, while base 1.0 moves between 10dp and 22dp. Durations grow by 80ms per index,
        // from 300ms for bar 0 to 620ms for bar 4, so the bars drift out of phase and look uneven.
        listOf(0.4f, 0.9f, 0.6f, 1.0f, 0.5f).forEachIndexed { i, base ->
            val h by inf.animateFloat(
                initialValue  = base * 10f,
                targetValue   = base * 22f,
                animationSpec = infiniteRepeatable(
                    animation  = tween(300 + i * 80, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "bar$i"
            )
            // The animated float is used directly as the height in dp, and it bounces up and down
            // because of RepeatMode.Reverse.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(h.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(MaishaGold)
            )
        }
    }
}
