package com.elneren.maisha.presentation.screens.subscription

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.elneren.maisha.domain.model.SubscriptionPackage
import com.elneren.maisha.presentation.theme.MaishaBlack
import com.elneren.maisha.presentation.theme.MaishaBorder
import com.elneren.maisha.presentation.theme.MaishaCard
import com.elneren.maisha.presentation.theme.MaishaDeepNavy
import com.elneren.maisha.presentation.theme.MaishaGold
import com.elneren.maisha.presentation.theme.MaishaTextMuted
import com.elneren.maisha.presentation.theme.MaishaTextPrimary
import com.elneren.maisha.presentation.theme.MaishaTextSecondary
import com.elneren.maisha.presentation.viewmodel.PaymentFlowState
import com.elneren.maisha.presentation.viewmodel.SubscriptionUiState
import com.elneren.maisha.presentation.viewmodel.SubscriptionViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionScreen(onBack: () -> Unit, onRefreshStatus: () -> Unit) {
    val viewModel: SubscriptionViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()

    Column(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(MaishaDeepNavy, MaishaBlack)))
    ) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Rudi", tint = MaishaTextPrimary)
            }
            Text("Jiunge na Premium", color = MaishaGold, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                state.errorMessage?.let { ErrorCard(it, viewModel::clearError) }
                when (val payment = state.paymentState) {
                    PaymentFlowState.Idle -> PaymentForm(state, viewModel)
                    PaymentFlowState.Loading -> Progress()
                    is PaymentFlowState.Pending -> PendingView(payment.orderId, state.countdownSeconds)
                    PaymentFlowState.Success -> PaymentResult(
                        "✅", "Malipo yamekamilika!",
                        "Karibu Premium! Sasa unaweza kutazama channeli zote.",
                        "Rudi Nyumbani"
                    ) {
                        onRefreshStatus()
                        onBack()
                    }
                    is PaymentFlowState.Failed -> PaymentResult(
                        "❌", payment.message, "Hakuna pesa iliyokatwa.", "Jaribu Tena", viewModel::retryPayment
                    )
                    PaymentFlowState.Timeout -> PaymentResult(
                        "⏱", "Muda umekwisha",
                        "Hatukupokea uthibitisho wa malipo. Kama umelipa, vuta chini kusasisha au jaribu tena.",
                        "Jaribu Tena", viewModel::retryPayment
                    )
                }
            }
        }
    }
}

@Composable
private fun PaymentForm(state: SubscriptionUiState, viewModel: SubscriptionViewModel) {
    Text(
        "Chagua kifurushi na ulipe kwa simu yako",
        color = MaishaTextSecondary,
        fontSize = 14.sp
    )
    if (state.isLoading && state.packages.isEmpty()) Progress()
    state.packages.forEach { pkg ->
        PackageCard(pkg, pkg.id == state.selectedPackage?.id) { viewModel.selectPackage(pkg) }
    }
    OutlinedTextField(
        value = state.phone,
        onValueChange = viewModel::updatePhone,
        label = { Text("Namba ya simu") },
        placeholder = { Text("07XXXXXXXX") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        colors = fieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
    OutlinedTextField(
        value = state.name,
        onValueChange = viewModel::updateName,
        label = { Text("Jina") },
        singleLine = true,
        colors = fieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
    GoldButton("Lipa Sasa", enabled = state.selectedPackage != null, onClick = viewModel::startPayment)
}

@Composable
private fun PackageCard(pkg: SubscriptionPackage, selected: Boolean, onClick: () -> Unit) {
    Surface(
        selected = selected,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (selected) MaishaGold.copy(alpha = 0.12f) else MaishaCard,
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) MaishaGold else MaishaBorder)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                if (pkg.isRecommended) {
                    Text("⭐ Inapendekezwa", color = MaishaGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Text(
                    pkg.name,
                    color = if (selected) MaishaGold else MaishaTextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text("${pkg.durationDays} siku", color = MaishaTextMuted, fontSize = 13.sp)
            }
            Text("TZS ${pkg.priceTZS}", color = MaishaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

@Composable
private fun PendingView(orderId: String, countdown: Int) {
    Column(
        Modifier.fillMaxWidth().padding(top = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        CircularProgressIndicator(color = MaishaGold)
        Text("Inasubiri malipo...", color = MaishaTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text("${countdown}s", color = MaishaGold, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold)
        Text(
            "Thibitisha malipo kwenye simu yako kwa kuweka namba ya siri (PIN).",
            color = MaishaTextSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Text("Oda: $orderId", color = MaishaTextMuted, fontSize = 12.sp)
    }
}

@Composable
private fun PaymentResult(icon: String, title: String, message: String, action: String, onAction: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(top = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(icon, fontSize = 48.sp)
        Text(title, color = MaishaTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
        Text(message, color = MaishaTextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        GoldButton(action, onClick = onAction)
    }
}

@Composable
private fun ErrorCard(message: String, onDismiss: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = Color(0x33E5484D),
        border = BorderStroke(1.dp, Color(0xFFE5484D))
    ) {
        Row(Modifier.padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(message, color = MaishaTextPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = onDismiss) { Text("Funga", color = MaishaGold) }
        }
    }
}

@Composable
private fun GoldButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(54.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = MaishaGold, contentColor = MaishaBlack)
    ) {
        Text(text, fontWeight = FontWeight.ExtraBold, fontSize = 15.sp)
    }
}

@Composable
private fun Progress() {
    CircularProgressIndicator(color = MaishaGold, modifier = Modifier.padding(24.dp))
}

@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = MaishaGold,
    unfocusedBorderColor = MaishaBorder,
    focusedLabelColor = MaishaGold,
    unfocusedLabelColor = MaishaTextMuted,
    focusedTextColor = MaishaTextPrimary,
    unfocusedTextColor = MaishaTextPrimary,
    cursorColor = MaishaGold
)
