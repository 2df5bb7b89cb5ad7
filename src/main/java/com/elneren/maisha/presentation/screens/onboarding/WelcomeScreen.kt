/*
 * Runs a welcome screen that starts an audio clip from the app's assets, reveals five text lines
 * on a fixed timetable and then shows a confirm button and a replay button. A keyed coroutine in
 * WelcomeScreen writes three pieces of state: the current MediaPlayer, the count of visible lines
 * and the audioFinished flag. The layout below only reads that state. The replay button resets the
 * state and bumps replayCount, which restarts the coroutine. While the buttons are hidden,
 * AudioPulse draws animated bars in their place.
 */
package com.elneren.maisha.presentation.screens.onboarding

import android.media.MediaPlayer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.elneren.maisha.presentation.theme.MaishaDeepNavy
import com.elneren.maisha.presentation.theme.MaishaGold
import com.elneren.maisha.presentation.theme.MaishaTextPrimary
import com.elneren.maisha.presentation.theme.MaishaTextSecondary
import kotlinx.coroutines.delay

@Composable
fun WelcomeScreen(onUnderstood: () -> Unit) {
    val context = LocalContext.current

    // Becomes true on whichever comes first: the audio completing, audio setup throwing, or the
    // timer after the last line. Once true, it swaps the pulse indicator for the buttons.
    var audioFinished by remember { mutableStateOf(false) }
    // The holder object is kept separately so it can be handed to the dispose effect, which reads
    // the player when the screen leaves rather than the value at first composition.
    val mediaPlayerState = remember { mutableStateOf<MediaPlayer?>(null) }
    // Delegates to the same holder, so writes here are what the dispose effect later sees.
    var mediaPlayer by mediaPlayerState

    // Staggered line visibility — each line appears with delay
    var visibleLines by remember { mutableIntStateOf(0) }

    // Bumped by the replay button to run the sequence again
    var replayCount by remember { mutableIntStateOf(0) }

    // Indices 0 and 4 get special styling further down, so adding or removing lines shifts which
    // ones are highlighted. The timings list must also have at least as many entries as this list.
    val basicLines = listOf(
        "Karibu sana familia! 🎉",
        "App hii ina channeli za bure na za kulipia.",
        "Hivyo malipo sio lazima kwa sasa...",
        "...mpaka utakapotaka kuangalia\nchanneli zinazohitaji malipo.",
        "Asante! 🙏"
    )

    // Play the welcome audio and reveal the lines on a fixed schedule
    LaunchedEffect(replayCount) {
        // Try to start audio
        try {
            // If this throws, the buttons appear at once, but the lines below still reveal on
            // their own schedule.
            val mp = playAssetAudio(context, "familia.mp3")
            // Stored before the listener is attached so that replay and dispose can reach the
            // player even if the clip is still running.
            mediaPlayer = mp
            
            // When audio finishes, auto-show the buttons
            mp.setOnCompletionListener {
                // Fires once per player. A player released by replay is never left playing to
                // reach this callback.
                audioFinished = true
            }
        } catch (e: Exception) {
            audioFinished = true
        }

        // These are absolute times in milliseconds from the start of the effect, not gaps between
        // lines.
        val timings = listOf(400L, 2500L, 5000L, 7500L, 11000L)
        
        for (i in basicLines.indices) {
            // Converts absolute times into waits. For example, i=0 waits 400−0=400 ms and i=1
            // waits 2500−400=2100 ms, so the fifth line appears 11000 ms after start.
            delay(timings[i] - (timings.getOrNull(i - 1) ?: 0L))
            // This is a count, not an index. Line `index` is shown once visibleLines > index.
            visibleLines = i + 1
        }
        
        // Show buttons 1.8 seconds after last line appears
        delay(1800L)
        // Without a completion event, the buttons appear at 11000+1800=12800 ms. If the key
        // changes, Compose cancels this coroutine mid-delay, so an old run never touches the state
        // after a replay.
        audioFinished = true
    }

    // Releases the media player when the screen leaves composition
    DisposableEffect(Unit) {
        // Receives the state holder, not the player itself, so any player swapped in by a replay
        // is the one seen at dispose time.
        ReleaseMediaPlayerOnDispose(mediaPlayerState)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF060A12),
                        MaishaDeepNavy,
                        Color(0xFF080C14)
                    )
                )
            )
    ) {
        // Subtle gold glow
        Box(
            modifier = Modifier
                .size(280.dp)
                .align(Alignment.TopCenter)
                .offset(y = 60.dp)
                .background(
                    Brush.radialGradient(
                        colors = listOf(MaishaGold.copy(alpha = 0.07f), Color.Transparent)
                    )
                )
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // App Icon with gentle spring animation
            var iconShown by remember { mutableStateOf(false) }
            // Runs after the first composition, so the scale animates from 0.5 to 1 instead of
            // starting at full size.
            LaunchedEffect(Unit) { iconShown = true }
            // A damping ratio below 1 makes the spring overshoot past 1 and settle back, which
            // gives the icon a small bounce.
            val iconScale by animateFloatAsState(
                targetValue = if (iconShown) 1f else 0.5f,
                animationSpec = spring(
                    dampingRatio = 0.6f,
                    stiffness = 120f
                ),
                label = "iconScale"
            )

            Image(
                painter = painterResource(id = R.drawable.iconlogo),
                contentDescription = "Maisha Max",
                modifier = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .scale(iconScale)
            )

            Spacer(Modifier.height(36.dp))

            // Text lines — each appears staggered
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Each line stays in the layout tree, and AnimatedVisibility adds its content only
                // once the counter passes its index. The fade and slide therefore run once per
                // reveal.
                basicLines.forEachIndexed { index, line ->
                    AnimatedVisibility(
                        visible = visibleLines > index,
                        enter = fadeIn(animationSpec = tween(600)) +
                                slideInVertically(
                                    initialOffsetY = { 30 },
                                    animationSpec = tween(500)
                                )
                    ) {
                        Text(
                            text = line,
                            color = if (index == 0 || index == 4) MaishaGold else MaishaTextPrimary,
                            fontSize = when (index) {
                                0 -> 22.sp
                                4 -> 20.sp
                                else -> 16.sp
                            },
                            fontWeight = when (index) {
                                0, 4 -> FontWeight.ExtraBold
                                else -> FontWeight.Normal
                            },
                            textAlign = TextAlign.Center,
                            lineHeight = 24.sp
                        )
                    }
                }
            }

            Spacer(Modifier.height(50.dp))

            // Buttons

            AnimatedVisibility(
                visible = audioFinished,
                enter = fadeIn(animationSpec = tween(500)) +
                        slideInVertically(initialOffsetY = { 40 })
            ) {
                // Only visible once audioFinished is true. The replay button sets it back to
                // false, so both buttons hide again during a replay.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Understood button
                    Button(
                        onClick = onUnderstood,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaishaGold,
                            contentColor = MaishaBlack
                        )
                    ) {
                        Text(
                            text = "Nimeelewa ✓",
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                    }

                    // Replay button
                    androidx.compose.material3.OutlinedButton(
                        onClick = {
                            mediaPlayer?.let {
                                // Stop is only called on a running player. The player is then
                                // always released before the reference is dropped.
                                if (it.isPlaying) it.stop()
                                // Releasing here and then nulling the holder means the dispose
                                // effect cannot reach this already-released player.
                                it.release()
                            }
                            mediaPlayer = null
                            visibleLines = 0
                            audioFinished = false
                            // Restart the sequence
                            replayCount++
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(14.dp),
                        border = androidx.compose.foundation.BorderStroke(1.dp, MaishaBorder),
                        colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(
                            contentColor = MaishaTextSecondary
                        )
                    ) {
                        Text("Rudia Sik… ji\uD83D\uDDE3\uFE0F", fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            // Audio indicator while the sequence is playing
            AnimatedVisibility(visible = !audioFinished) {
                // Shown exactly while the buttons are hidden, because both visibilities depend on
                // the same flag with opposite values.
                AudioPulse()
            }
        }
    }
}

/**
 * Audio activity indicator — animated equalizer bars.
 */
@Composable
private fun AudioPulse() {
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // These are relative heights. Each bar moves between 10× and 22× its value in dp, so the 1.0
    // bar ranges from 10 to 22 dp.
    val bars = listOf(0.4f, 0.9f, 0.6f, 1.0f, 0.5f)

    Row(
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Durations grow by 80 ms per index (300, 380, 460, 540, 620 ms), so the bars drift out of
        // phase instead of moving together.
        bars.forEachIndexed { i, baseHeight ->
            val height by infiniteTransition.animateFloat(
                initialValue = baseHeight * 10f,
                targetValue = baseHeight * 22f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 300 + (i * 80),
                        easing = FastOutSlowInEasing
                    ),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "bar$i"
            )
            // The height is read from the animated float each frame. Width and colour stay fixed.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(height.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(MaishaGold)
            )
        }
    }
}
