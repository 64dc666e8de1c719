/*
 * Two coroutine lambdas share this class, and the constructor used sets variant. Variant 0 keeps
 * value from construction and calls owner.i with block and that value. Variant 1 takes value from
 * create's argument as a scope, wraps it with ei1, owner and block in a dm, and submits that dm to
 * owner.h through b. Both set isStarted before their call and return the suspension marker when
 * the call suspends, otherwise b82.a.
 */
package unnamed

class ScopedSuspendLambda : ry1, ne0 {
    var isStarted = false
    val variant: Byte
    val owner: em
    val block: gb0
    var value: Any? = null

    /**
     * This is the variant 0 constructor; value is fixed here for every copy that create makes.
     */
    constructor(owner: em, block: gb0, value: Any?, completion: lw?) : super(2, completion) {
        this.variant = 0
        this.owner = owner
        this.block = block
        this.value = value
    }

    constructor(owner: em, block: gb0, completion: lw?) : super(2, completion) {
        this.variant = 1
        this.owner = owner
        this.block = block
    }

    override fun create(value: Any?, completion: lw): lw {
        return when (variant.toInt()) {
            // Variant 0 ignores create's value argument and carries over its own value.
            0 -> ScopedSuspendLambda(owner, block, this.value, completion)
            else -> {
                val next = ScopedSuspendLambda(owner, block, completion)
                next.value = value
                next
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as lw) as ScopedSuspendLambda).invokeSuspend(b82.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = b82.a
        val suspended = vx.COROUTINE_SUSPENDED
        when (variant.toInt()) {
            0 -> {
                val resumed = isStarted
                // A resume only passes result to mp.g0 and returns b82.a.
                if (resumed) {
                    if (resumed) {
                        mp.g0(result)
                    } else {
                        rc.l("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    mp.g0(result)
                    val action = owner.i
                    val argument = value
                    isStarted = true
                    if (action.invoke(block, argument, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            else -> {
                val coroutineScope = value as ux?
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
                    val start = ei1()
                    val target = owner
                    val queue = target.h
                    val wrapped = dm(start, coroutineScope, target, block, 0)
                    // The field is cleared before submitting so the instance does not keep the
                    // scope while suspended; the local copy has already gone into dm.
                    value = null
                    isStarted = true
                    if (queue.b(wrapped, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
        }
    }
}
