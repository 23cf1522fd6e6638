/*
 * Serves several callback interfaces at once and chooses its behaviour by the kind number given at
 * construction. As a component creator it builds executor or installations components. As a value
 * transform it serializes a proto message to bytes, and as a failure listener it hands exceptions
 * to Push.handleFailure. As a task continuation it either returns a fixed code or reads a
 * completed task's Bundle for a registration id. Static helpers build exception messages and throw
 * them, some through sneakyThrow so that checked exceptions escape without a throws clause.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.CancellationException;

import pro.zenridor.bag.android.Push;

public final class TokenTaskAdapter implements ComponentCreator, ValueTransform, FlagProvider, FailureListener, TaskContinuation {
    /**
     * Selects the branch taken in create and then. The InitMarker constructor fixes it at 12,
     * which sends both methods to their default branch.
     */
    public final int kind;

    public TokenTaskAdapter(int kind) {
        this.kind = kind;
    }

    public TokenTaskAdapter(InitMarker marker) {
        this.kind = 12;
    }

    public static void throwAbort() {
        throw new AbortException();
    }

    public static void throwUnknownField(int index) {
        throw new UnknownFieldError(TextUtil.withPrefix(index, "An unknown field for index "));
    }

    /**
     * Wraps the cause in a CheckedFailure and throws it unchecked through sneakyThrow.
     */
    public static void throwChecked(Object cause) {
        throw sneakyThrow(new CheckedFailure(cause, null));
    }

    public static void throwIllegalStateConcat(Object first, Object second) {
        throw new IllegalStateException("" + first + second);
    }

    /**
     * then uses this for every failure outcome, so the IOException reaches callers even though
     * then declares none.
     */
    public static void throwIOException(String message) {
        throw sneakyThrow(new IOException(message));
    }

    public static void throwIOExceptionFor(String prefix, Object value) throws IOException {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IOException(message);
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second) {
        String message = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * Appends to the caller's builder, so that builder stays modified even though the method
     * always throws.
     */
    public static void throwIllegalArgumentFrom(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        throw new IllegalArgumentException(builder.toString());
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIllegalArgumentQuoted(String prefix, Object value) {
        // Only a closing double quote is appended after the value.
        String message = new StringBuilder(prefix).append(value).append('"').toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String prefix, Object first, Object second) {
        String message = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateFor(String prefix, Object value) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateJoined(String prefix, Object first, Object second) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalArgumentFor(String prefix, Object value) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwCheckedFor(String prefix, Object value) throws CheckedFailure {
        throw new CheckedFailure(new StringBuilder(prefix).append(value).toString(), null);
    }

    public static void throwCheckedMessage(String prefix, Object value) throws CheckedFailure {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new CheckedFailure(message, null);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Object apply(Object input) {
        ProtoMessage message = (ProtoMessage) input;
        // These getClass calls only null-check the message and the shared codec.
        message.getClass();
        MessageCodec codec = MessageCodecs.codec;
        codec.getClass();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            codec.writeTo(message, stream);
        } catch (IOException e) {
            // Ignored: whatever was written so far is returned.
        }
        return stream.toByteArray();
    }

    @Override
    public Object create(ComponentSource source) {
        ScopedComponentSource scopedSource = (ScopedComponentSource) source;
        // Kind 0 builds the executors component; every other kind, including 12, goes to the
        // installations registrar.
        switch (this.kind) {
            case 0:
                return ExecutorsRegistrar.d(scopedSource);
            default:
                return FirebaseInstallationsRegistrar.a(scopedSource);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Push.handleFailure(e);
    }

    @Override
    public Object then(TaskHandle task) {
        switch (this.kind) {
            // Kinds 2 and 3 ignore the task and return the boxed constants 403 and -1.
            case 2:
                return 403;
            case 3:
                return -1;
            default:
                TaskState state = (TaskState) task;
                Object result;
                // The task's fields are read together under its lock. An incomplete task fails the
                // state check and a canceled one throws CancellationException. An IOException is
                // rethrown as is, and any other exception is wrapped in TaskExecutionException.
                synchronized (state.lock) {
                    Checks.checkState("Task is not yet complete", state.complete);
                    if (state.canceled) {
                        throw new CancellationException("Task is already canceled.");
                    }
                    Exception exception = state.exception;
                    if (IOException.class.isInstance(exception)) {
                        throw sneakyThrow(IOException.class.cast(exception));
                    }
                    if (exception != null) {
                        throw new TaskExecutionException(exception);
                    }
                    result = state.result;
                }

                // The Bundle is checked in this order: registration_id, then unregistered, then
                // error. For example, a Bundle holding only error="RST" throws
                // IOException("INSTANCE_ID_RESET"). A Bundle with none of these keys is logged and
                // then throws SERVICE_NOT_AVAILABLE.
                Bundle bundle = (Bundle) result;
                if (bundle != null) {
                    String registrationId = bundle.getString("registration_id");
                    if (registrationId == null) {
                        String unregistered = bundle.getString("unregistered");
                        if (unregistered == null) {
                            String error = bundle.getString("error");
                            if ("RST".equals(error)) {
                                throwIOException("INSTANCE_ID_RESET");
                            } else if (error != null) {
                                throwIOException(error);
                            } else {
                                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                                throwIOException("SERVICE_NOT_AVAILABLE");
                            }
                        } else {
                            return unregistered;
                        }
                    } else {
                        return registrationId;
                    }
                } else {
                    throwIOException("SERVICE_NOT_AVAILABLE");
                }

                // Every branch that reaches this point has already thrown through
                // throwIOException, so this return exists only to satisfy the method's return
                // type.
                return null;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
