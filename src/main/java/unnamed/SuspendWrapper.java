/*
 * Continuation frame for a suspending operation: on resume it stores the result, flags the label,
 * and re-enters the owner's execute with itself as the continuation.
 */
package unnamed;

public final class SuspendWrapper extends SuspendContinuation {
    public SequenceState sequence;
    public Object result;
    public final SuspendingOperation owner;
    public int label;

    public SuspendWrapper(SuspendingOperation operation, CoroutineContinuation completion) {
        super(completion);
        this.owner = operation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
