/*
 * Runs one scroll step as a two-argument coroutine lambda. create copies the captured state into a
 * new instance and stores its first argument as scope, and invoke starts that copy. The first run
 * reads a delta from deltaSource and converts it through scrollState.C. It passes that delta, the
 * index from lazyState, the fling behaviour and a job built from callback to n5.k. A later resume
 * only passes result to mp.g0 and returns b82.a.
 */
package unnamed

class AnimateScrollSuspend(
    val scrollState: h00,
    val density: ga,
    val lazyState: g21,
    val flingBehavior: b21,
    val deltaSource: va2,
    val callback: yd0,
    completion: lw?
) : ry1(2, completion), ne0 {

    var isStarted = false
    var scope: Any? = null

    override fun create(value: Any?, completion: lw): lw {
        val next = AnimateScrollSuspend(
            scrollState,
            density,
            lazyState,
            flingBehavior,
            deltaSource,
            callback,
            completion
        )
        next.scope = value
        return next
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as lw) as AnimateScrollSuspend).invokeSuspend(b82.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineScope = scope as ux?

        val resumed = isStarted
        if (resumed) {
            if (!resumed) {
                rc.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            mp.g0(result)
        } else {
            mp.g0(result)
            val delta = t20.a((deltaSource as bu0).a())
            val pixelDelta = scrollState.C(delta)

            val index = (lazyState as ra1).g()
            val job = hh(callback, 2)

            // The field is cleared before n5.k so the instance does not hold the scope while
            // suspended; the local copy has already been taken. isStarted is set first so that a
            // resume goes to the first branch.
            scope = null
            isStarted = true
            val outcome = n5.k(
                coroutineScope,
                density,
                index,
                pixelDelta,
                flingBehavior,
                0.0f,
                job,
                this
            )
            val suspended = vx.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        return b82.a
    }
}
