/*
 * Wraps a b62 as a no-argument function that reads d.value on each call.
 */
package io.github.bralefen.honorduo.ui

import unnamed.b62

private class AnimateFloatValue(private val animateValue: b62) : () -> Any? {
    override fun invoke() = animateValue.d.value
}
