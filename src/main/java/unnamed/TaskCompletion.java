/*
 * Producer side of a CompletableTask: callers set a result or an exception, and the second
 * constructor links completion to a CancelToken's task through a listener.
 */
package unnamed;

/**
 * 任务完成对象
 */
public final class TaskCompletion {

    /**
     * 任务
     */
   public final CompletableTask task = new CompletableTask();

    public TaskCompletion() {
    }

    public TaskCompletion(CancelToken src) {
        SwitchCallback callback = new SwitchCallback(14, this);
        // getClass() throws NullPointerException at once when src is null.
        src.getClass();
        SwitchListener listener = new SwitchListener(8, callback);
        src.task.addListener(InlineExecutors.DIRECT, listener);

    }

    public final boolean trySetException(Exception exc) {
        CompletableTask state = this.task;
        state.getClass();
        Checks.requireNonNull("Exception must not be null", exc);
        synchronized (state.lock) {
            // The check and set happen under the task's lock, so only the first completion wins;
            // only the winner flushes listeners, outside the lock.
            if (state.complete) {
                return false;
            }
            state.complete = true;
            state.failure = exc;
        }
        state.listeners.flush(state);
        return true;
    }

    public final void setException(Exception exc) {
        this.task.setException(exc);
    }

    public final void setResult(Object obj) {
        this.task.setResult(obj);
    }

    public final void trySetResult(Object obj) {
        this.task.trySetResult(obj);
    }
}
