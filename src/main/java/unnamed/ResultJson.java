/*
 * Abstract JSON result type that is serialized through ResultJsonSerializer and has a shared
 * companion instance.
 */
package unnamed;

@SerializedWith(with = ResultJsonSerializer.class)
public abstract class ResultJson {
    public static final ResultJsonCompanion Companion = new ResultJsonCompanion();

    public ResultJson() {}
}
