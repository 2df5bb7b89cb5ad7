package com.elneren.maisha.presentation.screens.subscription

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SubscriptionScreen(onBack: () -> Unit, onRefreshStatus: () -> Unit) { Text("Subscription") }
