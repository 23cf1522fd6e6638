/*
 * Density provider that forwards font scale and density to whatever source currently holds, and
 * builds draw results from a block, remembering the latest one in lastResult.
 */
package unnamed;

public final class FloatSource implements DensityProvider {
    public CacheParams source = CacheParamsDefaults.EMPTY;
    public DrawBlockResult lastResult;

    @Override
    public final float getFontScale() {
        return source.getDensityProvider().getFontScale();
    }

    @Override
    public final float getDensity() {
        return source.getDensityProvider().getDensity();
    }

    /**
     * Wraps the block in a variant-0 adapter before passing it to create, so the result also
     * becomes lastResult.
     */
    public final DrawBlockResult wrapAndCreate(UnaryFunction drawBlock) {return create(new DrawBlockAdapter(0, drawBlock));
    }

    public final DrawBlockResult create(UnaryFunction block) {
        DrawBlockResult floatImpl = new DrawBlockResult();
        floatImpl.block = block;
        lastResult = floatImpl;
        return floatImpl;
    }
}
