/*
 * Singleton field encoder; loading the class builds a ProtoTag descriptor from an annotated tag
 * value of 1 with number 2 set.
 */
package unnamed;

public final class ValueEncoder implements FieldEncoder {
    /**
     * The shared encoder instance; the class keeps no state of its own.
     */
    public static final ValueEncoder INSTANCE = new ValueEncoder();

    static {
        Class<ProtoTag> tagClass = ProtoTag.class;
        DescriptorBuilder.build(DescriptorBuilder.annotate(ProtoTag.class, DescriptorBuilder.withNumber(DescriptorBuilder.annotate(tagClass, new ProtoTagValue(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
