/*
 * Adapts a RestartController to a Compose DisposableEffectResult, disposing the controller when
 * the effect leaves composition.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.runtime.DisposableEffectResult

internal class RestartControllerDisposable(private val restarter: RestartController) : DisposableEffectResult {
    override fun dispose() = restarter.dispose()
}
