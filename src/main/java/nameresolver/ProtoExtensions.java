package nameresolver;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

public abstract class ProtoExtensions {

    /**
     * @return the value of [extension] if it is set in this message, or `null` otherwise.
     */
    public static final Object getExtensionOrNull(GeneratedMessageLite.d_2 message,
            GeneratedMessageLite.GeneratedExtension extension) {
        Intrinsics.checkNotNullParameter(message, "<this>");
        Intrinsics.checkNotNullParameter(extension, "extension");
        // The value is read only when the presence check passes, so an unset extension gives null.
        return message.x(extension) ? message.u(extension) : null;
    }

    /**
     * @return The value of the [index]'th `repeated` field, or `null` if [index] >= count of it.
     */
    public static final Object getRepeatedExtensionOrNull(GeneratedMessageLite.d_2 message,
            GeneratedMessageLite.GeneratedExtension extension, int index) {
        Intrinsics.checkNotNullParameter(message, "<this>");
        Intrinsics.checkNotNullParameter(extension, "extension");
        // Any index at or past the element count returns null instead of reading out of range.
        return index < message.w(extension) ? message.v(extension, index) : null;
    }

}
