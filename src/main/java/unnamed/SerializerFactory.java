/*
 * Returns the shared ProvidedSerializer singleton on every serializer() call.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public final class SerializerFactory {

    public final KSerializer serializer() {
        return ProvidedSerializer.INSTANCE;
    }
}
