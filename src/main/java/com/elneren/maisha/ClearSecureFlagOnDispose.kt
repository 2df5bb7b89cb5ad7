package com.elneren.maisha

import android.app.Activity
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable effect result that clears FLAG_SECURE when the composable leaves.
 */
class ClearSecureFlagOnDispose(
    private val activity: Activity?
) : DisposableEffectResult {
    /**
     * Remove the secure screen flag when disposed.
     */
    override fun dispose() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
