/*
 * Base for a coroutine job that is also its own scope and continuation: the constructor may attach
 * to a parent job and adds itself to the context, resumeWith turns a result into job completion,
 * and onFinalState dispatches to the overridable handleException or handleResult hooks.
 */
package unnamed;

/**
 * 抽象协程
 */
public abstract class y extends JobBase implements CoroutineContinuation, ContextScope {
    public final ExecutionContext context;

    public y(ExecutionContext parentContext, boolean initParentJob, boolean jobFlag) {
        super(jobFlag);
        if (initParentJob) {
           // The parent job is read from the incoming context, not from this.context, which
           // already contains this job.
           attachParent((ParentJob) parentContext.getElement(ContextKeys.JOB));
        }
        this.context = parentContext.plusElement(this);
    }

    @Override
    public final String cancelledMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    public void handleException(Throwable cause, boolean handled) {
    }

    public void handleResult(Object obj) {
    }

    @Override
    public final void onUncaughtCompletion(CompletionFailure failure) {
        CoroutineExceptions.handle(this.context, failure);
    }

    @Override
    public final ExecutionContext getScopeContext() {
        return this.context;
    }

    @Override
    public final ExecutionContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        // a failed result is completed as an exceptional state
        Throwable exception = ResultValues.exceptionOrNull(obj);
        if (exception != null) {
            obj = new CompletedWithError(exception, false);
        }
        Object state = tryComplete(obj);
        // When tryComplete reports it is waiting on children, afterResumed is not called yet.
        if (state == JobMarkers.WAITING_CHILDREN) {
            return;
        }
        afterResumed(state);
    }

    @Override
    public final void onFinalState(Object obj) {
        if (obj instanceof CompletedWithError) {
            CompletedWithError completed = (CompletedWithError) obj;
            // The handled flag is true only when the HANDLED field reads 1.
            handleException(completed.cause, CompletedWithError.HANDLED.get(completed) == 1);
            return;
        }
        handleResult(obj);
    }
}
