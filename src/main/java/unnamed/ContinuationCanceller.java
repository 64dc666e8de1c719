/*
 * Holds a continuation and a handler. a() drops both references, and b(th) resumes any
 * continuation still held with mp.s(th), so b does nothing after a.
 */
package unnamed;

public final class ContinuationCanceller extends ce {
    public gl continuation;
    public je0 handler;

    @Override
    public final void a() {
        this.handler = null;
        this.continuation = null;
    }

    @Override
    public final void b(Throwable th) {
        gl pending = this.continuation;
        if (pending != null) {
            pending.resumeWith(mp.s(th));
        }
    }
}
