/*
 * Drains batches of actions in an endless coroutine loop. Each ae.S call on the stored ae either
 * suspends or yields a ce1 batch. Every je1 in that batch's list a is run with a() before the loop
 * waits again. create keeps the variant, always uses arity 2, and stores its first argument as
 * drainer.
 */
package unnamed

class PendingActionsDrainer(
    arity: Int,
    completion: lw?,
    val variant: Byte,
) : bj1(arity, completion), ne0 {
    var isStarted = false
    var drainer: Any? = null

    override fun create(value: Any?, completion: lw): lw {
        val next = when (variant.toInt()) {
            0 -> PendingActionsDrainer(2, completion, 0)
            1 -> PendingActionsDrainer(2, completion, 1)
            2 -> PendingActionsDrainer(2, completion, 2)
            else -> PendingActionsDrainer(2, completion, 3)
        }
        next.drainer = value
        return next
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val suspended = vx.COROUTINE_SUSPENDED
        (create(p1, p2 as lw) as PendingActionsDrainer).invokeSuspend(b82.a)
        // invoke returns the suspension marker whatever invokeSuspend returned.
        return suspended
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = vx.COROUTINE_SUSPENDED
        val ctx = drainer as ae
        val resumed = isStarted
        var outcome = result
        if (resumed) {
            if (!resumed) {
                rc.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            mp.g0(outcome)
        } else {
            mp.g0(outcome)
            drainer = ctx
            isStarted = true
            outcome = ae.S(ctx, this)
            if (outcome === suspended) {
                return suspended
            }
        }

        // handles every received batch; only leaves the loop by suspending
        do {
            val batch = outcome as ce1
            val size = batch.a.size
            for (i in 0 until size) {
                val action = batch.a[i] as je1
                action.a()
            }
            // Both fields are set again before each ae.S call. A resume after suspension then
            // finds the context, takes the resumed branch and falls into the loop to run the
            // received batch.
            drainer = ctx
            isStarted = true
            outcome = ae.S(ctx, this)
        } while (outcome !== suspended)
        return suspended
    }
}
