/*
 * Removes the given listener through HonorDuoApp.removeServiceListener when its Compose effect is
 * disposed. This happens on leaving composition or on a key change.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.runtime.DisposableEffectResult
import io.github.bralefen.honorduo.HonorDuoApp

internal class ServiceListenerDisposable(private val listener: (Boolean) -> Unit) : DisposableEffectResult {
    override fun dispose() {
        HonorDuoApp.removeServiceListener(listener)
    }
}
