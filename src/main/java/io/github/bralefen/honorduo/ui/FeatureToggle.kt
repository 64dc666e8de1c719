package io.github.bralefen.honorduo.ui

import androidx.annotation.StringRes

/**
 * One binary device toggle: its label, a check of whether it is on, and the
 * action to turn it off.
 */
internal data class FeatureToggle(
    @param:StringRes val titleRes: Int,
    val isOn: (Any?) -> Boolean,
    val turnOff: (Any?) -> Unit,
)
