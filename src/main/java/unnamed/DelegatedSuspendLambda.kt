/*
 * Wraps one suspend call on owner.e as a two-argument coroutine lambda. variant picks the call: 0
 * calls A.e, and any other value calls B.d, each with this instance as the continuation.
 */
package unnamed

class DelegatedSuspendLambda(
    val owner: dd2,
    completion: lw?,
    val variant: Byte,
) : ry1(2, completion), ne0 {
    var isStarted = false

    override fun create(value: Any?, completion: lw): lw {
        // Any variant other than 0 becomes 1, so a copy takes the same branch in invokeSuspend.
        return when (variant.toInt()) {
            0 -> DelegatedSuspendLambda(owner, completion, 0)
            else -> DelegatedSuspendLambda(owner, completion, 1)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as lw) as DelegatedSuspendLambda).invokeSuspend(b82.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = vx.COROUTINE_SUSPENDED
        val unit = b82.a
        val resumed = isStarted
        if (resumed) {
            if (!resumed) {
                rc.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            mp.g0(result)
        } else {
            mp.g0(result)

            val drain = owner.e
            // This is set before the call so that a resume after suspension takes the first
            // branch.
            isStarted = true
            val outcome = if (variant.toInt() == 0) {
                drain.A.e(this)
            } else {
                drain.B.d(this)
            }
            if (outcome === suspended) {
                return suspended
            }
        }
        return unit
    }
}
