/*
 * Adapts a suspend block into a two-argument coroutine lambda. The first run calls block with this
 * instance, and a resume returns b82.a.
 */
package unnamed

class VariantSuspendLambda(
    val block: je0,
    completion: lw?,
    val variant: Byte,
) : ry1(2, completion), ne0 {
    var isStarted = false

    /**
     * Copies keep variant 0, 1 or 2 and map any other value to 3; only block and the completion
     * are carried over.
     */
    override fun create(value: Any?, completion: lw): lw {
        return when (variant.toInt()) {
            0 -> VariantSuspendLambda(block, completion, 0)
            1 -> VariantSuspendLambda(block, completion, 1)
            2 -> VariantSuspendLambda(block, completion, 2)
            else -> VariantSuspendLambda(block, completion, 3)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as lw) as VariantSuspendLambda).invokeSuspend(b82.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = b82.a
        val suspended = vx.COROUTINE_SUSPENDED
        val resumed = isStarted
        if (resumed) {
            if (resumed) {
                mp.g0(result)
            } else {
                rc.l("call to 'resume' before 'invoke' with coroutine")
                outcome = null
            }
        } else {
            mp.g0(result)
            // This is set before block runs so that a resume after it suspends takes the first
            // branch.
            isStarted = true
            if (block.invoke(this) === suspended) {
                outcome = suspended
            }
        }
        return outcome
    }
}
