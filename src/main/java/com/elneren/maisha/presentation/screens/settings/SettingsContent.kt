/*
 * Builds the scrollable column of settings cards shown inside a pull-to-refresh box. The class
 * takes all its inputs at construction and is itself a composable function of BoxScope, so one
 * instance can be handed over as the box's content. Each card comes from a helper such as
 * accountCard or supportCard and is wrapped in StaggeredItem together with the shared visible flag
 * and its own delay. Because invoke reads visible.value, a change to that state recomposes this
 * content.
 */
package com.elneren.maisha.presentation.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elneren.maisha.data.api.SupportLinks
import com.elneren.maisha.domain.model.UserSubscription

/**
 * The pull-to-refresh content: scrollable column of staggered settings cards.
 */
internal class SettingsContent(
    private val isPremium: Boolean,
    private val subscription: UserSubscription?,
    private val visible: MutableState<Boolean>,
    private val onSubscribeClick: () -> Unit,
    private val deviceUuid: String,
    private val context: Context,
    private val supportLinks: SupportLinks,
    private val appVersion: String,
) : @Composable (BoxScope) -> Unit {

    /**
     * The BoxScope receiver is required by the function type this class implements.
     */
    @Composable
    override fun invoke(pullToRefreshBoxScope: BoxScope) {
        // Spacing is zero here, so every vertical gap comes from the explicit Spacers and
        // paddings. rememberScrollState keeps the scroll position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(space = 0.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Delays grow down the column (80, 200, 280, 340, 420, 480), so the items are handed
            // increasing values in their on-screen order.
            StaggeredItem(
                visible = visible.value,
                initialDelayMs = 80,
                content = accountCard(
                    isPremium,
                    subscription,
                    onSubscribeClick,
                ),
            )
            // This card is shown only when both conditions hold. The null check also smart-casts
            // subscription, which works because it is a private val. A free user skips it, so the
            // next delay jumps from 80 to 280.
            if (isPremium && subscription != null) {
                StaggeredItem(
                    visible = visible.value,
                    initialDelayMs = 200,
                    content = subscriptionCard(
                        subscription,
                    ),
                )
            }
            // Fixed gap that separates the account section from the support section.
            Spacer(modifier = Modifier.height(16.dp))
            StaggeredItem(
                visible = visible.value,
                initialDelayMs = 280,
                content = supportTitle(
                    isPremium,
                ),
            )
            StaggeredItem(
                visible = visible.value,
                initialDelayMs = 340,
                content = supportCard(
                    isPremium,
                    deviceUuid,
                    context,
                    supportLinks,
                    appVersion,
                ),
            )
            // A smaller gap before the about section.
            Spacer(modifier = Modifier.height(8.dp))
            StaggeredItem(
                visible = visible.value,
                initialDelayMs = 420,
                content = aboutTitle(
                    isPremium,
                ),
            )
            // App version and account status rows
            StaggeredItem(
                visible = visible.value,
                initialDelayMs = 480,
            ) {
                // The version and status rows are built inline here, with no helper function.
                SettingsGroup(
                    isPremium = isPremium,
                    modifier = Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 6.dp,
                    ),
                ) {
                    // Only this row draws a divider, which separates it from the status row below.
                    AppInfoRow(
                        isPremium = isPremium,
                        label = "Toleo la App",
                        value = appVersion,
                        showDivider = true,
                    )
                    // The label, value and colour all follow isPremium. showDivider is false
                    // because this is the group's last row.
                    AppInfoRow(
                        isPremium = isPremium,
                        label = "Hali ya Akaunti",
                        value = if (isPremium) "\u2736 Premium" else "Bure",
                        valueColor = if (isPremium) PremGold else FreeCyan,
                        showDivider = false,
                    )
                }
            }
            // Bottom space so the last group can scroll clear of the screen edge.
            Spacer(modifier = Modifier.height(48.dp))
        }
    }
}
