/*
 * A slot handle that is always finished: errors are discarded and no error is ever reported.
 */
package unnamed;

public final class DisposedHandle implements SlotHandle {
    public final ResultSlot resultSlot = new ResultSlot();

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public Throwable getError() {
        return null;
    }

    @Override
    public ResultSlot getSlot() {
        return this.resultSlot;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object resumeWith(int index, BaseContinuation continuation) {
        // Resuming never uses the index or continuation.
        return Boolean.FALSE;
    }
}
