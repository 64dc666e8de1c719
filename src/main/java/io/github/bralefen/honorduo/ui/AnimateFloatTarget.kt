/*
 * Wraps a b62 as a no-argument function that returns its f() result.
 */
package io.github.bralefen.honorduo.ui

import unnamed.b62

private class AnimateFloatTarget(private val animateValue: b62) : () -> Any? {
    override fun invoke() = animateValue.f()
}
