/*
 * Forwards nested scroll and fling calls to the n1() result of primaryParent, and answers 0 when
 * there is none. The fling methods are hand-written suspend state machines. Each reuses a passed
 * frame whose g has the sign bit set, which marks a resume, or else wraps the caller's
 * continuation in a new frame. Each stores the next label in g before any call that may return the
 * suspension marker. Results come back wrapped in j92.
 */
package unnamed

/**
 * Dispatches nested scroll and fling events to the parent of the attached node.
 * Post-fling goes to [fallbackParent] when the attached node has no parent.
 */
class NestedScrollDispatcher {
    @JvmField
    var primaryParent: f51? = null

    @JvmField
    var fallbackParent: f51? = null

    @JvmField
    var scope: ux? = null

    /**
     * The default provider is built by l3 with this dispatcher; getScope reads through this
     * provider rather than the scope field.
     */
    @JvmField
    var scopeProvider: yd0 = l3(this, 25)

    /**
     * Returns the provider's scope; when that is null it passes an explanatory message to rc.l and
     * returns null.
     */
    fun getScope(): ux? {
        val current = scopeProvider.invoke() as ux?
        if (current != null) {
            return current
        }
        rc.l("in order to access nested coroutine scope you need to attach dispatcher to the `Modifier.nestedScroll` first.")
        return null
    }

    fun dispatchPreScroll(source: Int, available: Long): Long {
        return primaryParent?.n1()?.K0(source, available)
            ?: 0L
    }

    fun dispatchPostScroll(
        consumed: Long,
        available: Long,
        source: Int
    ): Long {
        return primaryParent?.n1()?.u0(consumed, available, source)
            ?: 0L
    }

    fun dispatchPreFling(available: Long, continuation: mw): Any? {
        // reuse the frame when resuming, otherwise start a new one
        val frame: a51
        // Int.MIN_VALUE is the sign bit, and subtracting it leaves the stored label. For example,
        // g = MIN_VALUE + 1 becomes 1 when resuming after x0.
        if (continuation is a51 && (continuation.g and Int.MIN_VALUE) != 0) {
            continuation.g = continuation.g - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = a51(this, continuation)
        }
        var outcome = frame.e
        val label = frame.g
        val velocity: Long
        // Label 1 is the resume after parent.x0 suspended; any other non-zero label ends in rc.l
        // and null.
        if (label != 0) {
            if (label != 1) {
                rc.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            mp.g0(outcome)
            velocity = (outcome as j92).a
        } else {
            mp.g0(outcome)
            val parent = primaryParent?.n1()
            if (parent == null) {
                velocity = 0L
            } else {
                // The label is recorded before the call so that a resume lands in the label 1
                // branch.
                frame.g = 1
                outcome = parent.x0(available, frame)
                val suspended = vx.COROUTINE_SUSPENDED
                if (outcome === suspended) {
                    return suspended
                }
                velocity = (outcome as j92).a
            }
        }
        return j92(velocity)
    }

    fun dispatchPostFling(
        consumed: Long,
        available: Long,
        continuation: mw
    ): Any? {
        // reuse the frame when resuming, otherwise start a new one
        val frame: z41
        if (continuation is z41 && (continuation.g and Int.MIN_VALUE) != 0) {
            continuation.g = continuation.g - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = z41(this, continuation)
        }
        var outcome = frame.e
        val label = frame.g
        val velocity: Long
        if (label == 0) {
            mp.g0(outcome)
            val parent = primaryParent?.n1()
            var remaining = 0L
            val suspended = vx.COROUTINE_SUSPENDED
            // fallbackParent is used only when primaryParent gives no n1() result; if neither
            // exists the result is j92(0).
            if (parent == null) {
                val fallback = fallbackParent
                if (fallback != null) {
                    frame.g = 1
                    outcome = fallback.C0(consumed, available, frame)
                    if (outcome === suspended) {
                        return suspended
                    }
                    remaining = (outcome as j92).a
                }
            } else {
                // n1() is read again here, and label 2 marks a resume from this call.
                val current = primaryParent?.n1()
                if (current != null) {
                    frame.g = 2
                    outcome = current.C0(consumed, available, frame)
                    if (outcome === suspended) {
                        return suspended
                    }
                    remaining = (outcome as j92).a
                }
            }
            velocity = remaining
        } else if (label != 1) {
            if (label != 2) {
                rc.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            mp.g0(outcome)
            velocity = (outcome as j92).a
        } else {
            mp.g0(outcome)
            velocity = (outcome as j92).a
        }
        return j92(velocity)
    }
}
