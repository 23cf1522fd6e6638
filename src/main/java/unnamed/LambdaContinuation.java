/*
 * A continuation base that records a fixed arity given at construction and prints itself
 * differently depending on whether a completion is attached.
 */
package unnamed;

public abstract class LambdaContinuation extends BaseContinuation implements HasArity {
    private final int arity;

    public LambdaContinuation(int arity, ContinuationHandle continuation) {
        super(continuation);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        if (getCompletion() != null) {
            return super.toString();
        }
        // Without a completion the lambda is rendered by its signature.
        ReflectionHolder.factory.getClass();
        String rendered = LambdaRenderer.renderLambdaToString(this);
        return rendered;
    }
}
