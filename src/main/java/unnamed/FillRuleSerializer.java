/*
 * Serializes a fill rule value class as an inline int under a fixed serial name, using one shared
 * singleton whose descriptor is built once at class load. Decoding reads the int and wraps it in a
 * FillRuleValue, and encoding reads the type field back out and writes it as a plain int.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class FillRuleSerializer implements PluginSerializer {
    public static final int $stable;
    public static final FillRuleSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        FillRuleSerializer fillRuleSerializer = new FillRuleSerializer();
        INSTANCE = fillRuleSerializer;
        $stable = 8;
        // Built after INSTANCE is assigned, so the descriptor receives the finished singleton; its
        // single element "type" is added with the flag false and pairs with the one int child
        // serializer.
        PluginSerialDescriptor serialDescriptor = new InlineSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.FillRule", fillRuleSerializer);
        serialDescriptor.addElement("type", false);
        descriptor = serialDescriptor;
    }

    private FillRuleSerializer() {
    }

    public final int deserialize_NQSDOX0(Decoder decoder) {
        return decoder.decodeInline(descriptor).decodeInt();
    }

    public final void serialize_q46eNRY(Encoder encoder, int i) {
        Encoder inlineEncoder = encoder.encodeInline(descriptor);
        // If the encoder returns null instead of an inline encoder, nothing is written.
        if (inlineEncoder != null) {
            inlineEncoder.encodeInt(i);
        }
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{IntValueSerializer.INSTANCE};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        return new FillRuleValue(deserialize_NQSDOX0(decoder));
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        // The cast means only FillRuleValue instances can be written; any other object throws
        // ClassCastException.
        serialize_q46eNRY(encoder, ((FillRuleValue) obj).type);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return SerializerArrays.EMPTY;
    }
}
