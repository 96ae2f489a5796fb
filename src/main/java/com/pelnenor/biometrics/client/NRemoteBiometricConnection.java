/*
 * Wraps a native remote connection handle and exposes the set of biometric operations it is
 * configured for. That set crosses the native boundary as a single int, converted to an
 * EnumSet<NBiometricOperation> on read and back on write. On class load the static initializer
 * binds the natives and registers this type with a handle factory, passing
 * NClusterBiometricConnection.class as an extra argument.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;
import java.util.Objects;

/**
 * Remote Biometric Connection
 *
 * <p>
 * Supports specified operations.
 *
 */
public class NRemoteBiometricConnection extends NBiometricConnection {

    private static native int NRemoteBiometricConnectionGetOperations(HNObject handle, IntByReference operations);

    private static native int NRemoteBiometricConnectionSetOperations(HNObject handle, int operations);

    private static native int NRemoteBiometricConnectionTypeOf(HNObjectByReference type);

    static {
        // Binds the natives of this class to NBiometricClient.NATIVE_LIBRARY, as the cluster
        // subclass does for its own.
        Native.register(NRemoteBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);

        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference type) {
                return NRemoteBiometricConnectionTypeOf(type);
            }
        }, NRemoteBiometricConnection.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                // The factory wraps an existing handle with ref false.
                return new NRemoteBiometricConnection(handle, false);
            }
        }, NClusterBiometricConnection.class);
    }

    public static NType nativeTypeOf() {
        HNObjectByReference objectReference = new HNObjectByReference();
        NResult.check(NRemoteBiometricConnectionTypeOf(objectReference));
        HNObject handle = objectReference.getValue();
        try {
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            // ownership of the handle passes to the returned type
            handle = null;
            return type;
        } finally {
            // Releases the type handle only when fromHandle failed; after success the handle is
            // null and owned by the returned NType.
            unref(handle);
        }
    }

    /**
     * Protected, so instances come only from subclasses such as NClusterBiometricConnection and
     * from the registered factory.
     */
    protected NRemoteBiometricConnection(HNObject handle, boolean ref) {
        super(handle, ref);
    }

    public final EnumSet<NBiometricOperation> getOperations() {
        IntByReference operations = new IntByReference();
        NResult.check(NRemoteBiometricConnectionGetOperations(getHandle(), operations));
        // NBiometricOperation.getSet turns the native int into the matching EnumSet.
        return NBiometricOperation.getSet(operations.getValue());
    }

    public final void setOperations(EnumSet<NBiometricOperation> operations) {
        // A null set is rejected before the native call; NTypes.getValue turns the EnumSet into
        // the int the native setter takes.
        Objects.requireNonNull(operations);
        NResult.check(NRemoteBiometricConnectionSetOperations(getHandle(), NTypes.getValue(operations)));
    }
}
