/*
 * Runs a fling as a resumable state machine. The first run returns the velocity unchanged when its
 * magnitude is at most 1; otherwise it starts a decay animation through vk1.g. The bi1 holder
 * remaining starts at the initial velocity and is passed to the n9 frame callback. velocityLeft
 * and animationState keep that holder and the animation across suspension, so the resume branch
 * can return the leftover velocity.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Creates deceleration for fling scrolls.
 * Resolves to the velocity left once the decay ends or is cancelled.
 *
 * @param initialVelocity the initial velocity of the fling gesture
 * @param scrollState the state of the scrollable component
 */
class FlingScrollJob(
    val initialVelocity: Float,
    val scrollState: bz,
    val onScroll: ym1,
    completion: lw?
) : ry1(2, completion), ne0 {
    var velocityLeft: bi1? = null
    var animationState: rb? = null
    var isStarted = false

    override fun create(value: Any?, completion: lw): lw {
        return FlingScrollJob(initialVelocity, scrollState, onScroll, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as lw) as FlingScrollJob).invokeSuspend(b82.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val resumed = isStarted
        if (!resumed) {
            mp.g0(result)
            val velocity = initialVelocity
            // Example: an initial velocity of 0.5 skips the animation and returns 0.5, while -3.0
            // has a magnitude above 1 and is animated.
            if (Math.abs(velocity) > 1.0f) {
                val remaining = bi1()
                remaining.e = velocity
                val lastValue = bi1()
                val animation = zm0.a(0.0f, velocity, 28)

                val outcome = try {
                    val state = scrollState
                    val decaySpec = state.a
                    val onFrame = n9(lastValue, onScroll, remaining, state)
                    // These are stored before vk1.g because the call may return the suspension
                    // marker, and a resume has no other access to these locals.
                    velocityLeft = remaining
                    animationState = animation
                    isStarted = true
                    vk1.g(animation, decaySpec, false, onFrame, this)
                } catch (e: CancellationException) {
                    // keep the velocity the animation had reached when it was cancelled
                    remaining.e = (animation.a() as Number).toFloat()
                    return remaining.e
                }

                val suspended = vx.COROUTINE_SUSPENDED
                if (outcome === suspended) {
                    return suspended
                }
                return remaining.e
            }
            return velocity
        }
        if (!resumed) {
            rc.l("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        // This is the resume branch: it restores the holder and the animation saved before
        // suspension.
        val animation = animationState
        val remaining = velocityLeft
        try {
            mp.g0(result)
        } catch (e: CancellationException) {
            // On cancellation the resume branch takes the animation's current value, as the first
            // run does, and returns it.
            remaining!!.e = (animation!!.a() as Number).toFloat()
        }
        return remaining!!.e
    }
}
