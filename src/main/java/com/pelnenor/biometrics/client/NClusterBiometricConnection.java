/*
 * Wraps a native cluster connection object behind a handle: each Java method passes getHandle() to
 * one of the JNA-bound static natives and checks the returned status with NResult.check. The three
 * public constructors first create the native object (empty, from one NClusterAddress, or from
 * host, port and admin port) and then hand the new handle to the private constructor. The private
 * constructor also builds the AddressCollection. AddressCollection routes the generic
 * NStructureCollection operations for NClusterAddress and its NClusterAddressData structure to the
 * native address-list functions. The static initializer binds the natives and registers the type
 * mapping on class load, before any of them can be called.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.client.jna.NClusterAddressData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Objects;

/**
 * Cluster Biometric Connection.
 *
 */
public final class NClusterBiometricConnection extends NRemoteBiometricConnection {

    /**
     * Each native below returns an int status that callers hand to NResult.check, and writes any
     * result into its by-reference argument.
     */
    private static native int NClusterBiometricConnectionAddAddress(HNObject handle, NClusterAddressData address, IntByReference index);

    private static native int NClusterBiometricConnectionClearAddresses(HNObject handle);

    private static native int NClusterBiometricConnectionCreate(HNObjectByReference connection);

    private static native int NClusterBiometricConnectionCreateWithAddress(NClusterAddressData address, HNObjectByReference connection);

    private static native int NClusterBiometricConnectionCreateWithHostN(HNString host, int port, int adminPort, HNObjectByReference connection);

    private static native int NClusterBiometricConnectionGetAddress(HNObject handle, int index, NClusterAddressData address);

    private static native int NClusterBiometricConnectionGetAddressCapacity(HNObject handle, IntByReference capacity);

    private static native int NClusterBiometricConnectionGetAddressCount(HNObject handle, IntByReference count);

    private static native int NClusterBiometricConnectionGetAddresses(HNObject handle, PointerByReference addresses, IntByReference count);

    private static native int NClusterBiometricConnectionGetAdminPort(HNObject handle, IntByReference adminPort);

    private static native int NClusterBiometricConnectionGetHost(HNObject handle, HNStringByReference host);

    private static native int NClusterBiometricConnectionGetPort(HNObject handle, IntByReference port);

    private static native int NClusterBiometricConnectionGetRetryCount(HNObject handle, IntByReference retryCount);

    private static native int NClusterBiometricConnectionInsertAddress(HNObject handle, int index, NClusterAddressData address);

    private static native int NClusterBiometricConnectionRemoveAddressAt(HNObject handle, int index);

    private static native int NClusterBiometricConnectionSetAddress(HNObject handle, int index, NClusterAddressData address);

    private static native int NClusterBiometricConnectionSetAddressCapacity(HNObject handle, int capacity);

    private static native int NClusterBiometricConnectionSetAdminPort(HNObject handle, int adminPort);

    private static native int NClusterBiometricConnectionSetHostN(HNObject handle, HNString host);

    private static native int NClusterBiometricConnectionSetPort(HNObject handle, int port);

    private static native int NClusterBiometricConnectionSetRetryCount(HNObject handle, int retryCount);

    private static native int NClusterBiometricConnectionTypeOf(HNObjectByReference type);

    static {
        // Native.register binds every static native method of this class to the function of the
        // same name in NBiometricClient.NATIVE_LIBRARY; without it, calling a native method fails
        // with UnsatisfiedLinkError.
        Native.register(NClusterBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);

        // Registers the native type lookup together with a factory, so that a handle of this
        // native type can be wrapped as an NClusterBiometricConnection; NClusterAddress.class is
        // passed as an extra argument.
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference type) {
                return NClusterBiometricConnectionTypeOf(type);
            }
        }, NClusterBiometricConnection.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                // Wraps an already existing handle with ref false, whereas the public constructors
                // pass true for handles their create helpers have just produced.
                return new NClusterBiometricConnection(handle, false);
            }
        }, NClusterAddress.class);
    }

    /**
     * Addresses collection of cluster
     *
     */
    public static final class AddressCollection extends NStructureCollection<NClusterAddress, NClusterAddressData> {

        /**
         * Package-private, so only the connection's private constructor creates one, once per
         * connection instance.
         */
        AddressCollection(NClusterBiometricConnection owner) {
            super(NClusterAddress.class, NClusterAddressData.class, owner);
        }

        @Override
        protected int getNative(HNObject obj, int index, NClusterAddressData out) {
            // Reads the address at index into the caller-supplied structure out.
            return NClusterBiometricConnectionGetAddress(obj, index, out);
        }

        @Override
        protected int getAllNative(HNObject obj, NStructureArray<NClusterAddress, NClusterAddressData> out, int count) {
            // The array-filling bulk read is not provided; reading all addresses goes through
            // getAllOutNative instead, which supportsGetAllOut reports as available.
            throw new UnsupportedOperationException();
        }

        @Override
        protected int getAllOutNative(HNObject obj, PointerByReference ppArray, IntByReference count) {
            // The native call returns a pointer to the address array and its element count through
            // ppArray and count.
            return NClusterBiometricConnectionGetAddresses(obj, ppArray, count);
        }

        @Override
        protected int setNative(HNObject obj, int index, NClusterAddressData value) {
            return NClusterBiometricConnectionSetAddress(obj, index, value);
        }

        @Override
        protected int addNative(HNObject obj, NClusterAddressData value) {
            // Plain appending without an index is not provided; addWithOutIndexNative, flagged by
            // supportsAddWithOutIndex, appends and writes the new element's position into index.
            throw new UnsupportedOperationException();
        }

        @Override
        protected int addWithOutIndexNative(HNObject obj, NClusterAddressData value, IntByReference index) {
            return NClusterBiometricConnectionAddAddress(obj, value, index);
        }

        @Override
        protected int addNative(HNObject obj, int index, NClusterAddressData value) {
            // Unlike the two-argument addNative, this overload inserts value at index rather than
            // appending.
            return NClusterBiometricConnectionInsertAddress(obj, index, value);
        }

        @Override
        protected NTypes.TargetTransform getObjectToCollection() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int sizeNative(HNObject obj, IntByReference out) {
            // Count is the number of stored addresses, while capacity, read and set below, is
            // reported separately by the native list.
            return NClusterBiometricConnectionGetAddressCount(obj, out);
        }

        @Override
        protected int getCapacityNative(HNObject obj, IntByReference out) {
            return NClusterBiometricConnectionGetAddressCapacity(obj, out);
        }

        @Override
        protected int setCapacityNative(HNObject obj, int value) {
            return NClusterBiometricConnectionSetAddressCapacity(obj, value);
        }

        @Override
        protected int removeNative(HNObject obj, int index) {
            return NClusterBiometricConnectionRemoveAddressAt(obj, index);
        }

        @Override
        protected int removeRangeNative(HNObject obj, int index, int count) {
            // Only single-index removal and clear reach native code; removing a range throws.
            throw new UnsupportedOperationException();
        }

        @Override
        protected int clearNative(HNObject obj) {
            return NClusterBiometricConnectionClearAddresses(obj);
        }

        @Override
        protected int addCollectionChangedNative(HNObject obj, HNCallback handler) {
            // Change notifications are not wired: both the subscribe and unsubscribe hooks throw.
            throw new UnsupportedOperationException();
        }

        @Override
        protected int removeCollectionChangedNative(HNObject obj, HNCallback callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected boolean supportsAddWithOutIndex() {
            return true;
        }

        @Override
        protected boolean supportsGetAllOut() {
            return true;
        }
    }

    /**
     * Creates an empty native connection and returns its handle for the no-argument constructor.
     */
    private static HNObject create() {
        HNObjectByReference object = new HNObjectByReference();
        NResult.check(NClusterBiometricConnectionCreate(object));
        return object.getValue();
    }

    private static HNObject create(NClusterAddress address) {
        // A null address is rejected before any native structure is allocated.
        Objects.requireNonNull(address, "address");
        NClusterAddressData data = new NClusterAddressData();
        try {
            // Copies the address into a temporary native structure that lives only for the create
            // call.
            data.setObject(address);
            HNObjectByReference object = new HNObjectByReference();
            NResult.check(NClusterBiometricConnectionCreateWithAddress(data, object));
            return object.getValue();
        } finally {
            // Disposed in finally, so the temporary structure is released whether creation
            // succeeds or the status check throws.
            data.dispose();
        }
    }

    private static HNObject create(String host, int port, int adminPort) {
        // The host is wrapped as a native string handle for the create call only and disposed in
        // the finally block afterwards.
        NStringWrapper hostWrapper = new NStringWrapper(host);
        try {
            HNObjectByReference object = new HNObjectByReference();
            NResult.check(NClusterBiometricConnectionCreateWithHostN(hostWrapper.getHandle(), port, adminPort, object));
            return object.getValue();
        } finally {
            hostWrapper.dispose();
        }
    }

    /**
     * Looks up the native type descriptor for this class and wraps it as an NType.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference objectReference = new HNObjectByReference();
        NResult.check(NClusterBiometricConnectionTypeOf(objectReference));
        HNObject handle = objectReference.getValue();
        try {
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            // ownership of the handle passes to the returned type
            handle = null;
            return type;
        } finally {
            // If fromHandle throws, handle is still set and is unref'd here, so the reference
            // returned by TypeOf does not leak; after success it is null.
            unref(handle);
        }
    }

    /**
     * One collection per connection, returned by getAddresses; its reads and writes go through the
     * native functions wired in AddressCollection.
     */
    private final AddressCollection addresses;

    private NClusterBiometricConnection(HNObject handle, boolean ref) {
        super(handle, ref);
        // Created after super so the owner passed in already holds its handle; this also runs for
        // instances built by the registered fromHandle factory.
        addresses = new AddressCollection(this);
    }

    public NClusterBiometricConnection() {
        // Each public constructor wraps the handle returned by its create helper with ref true.
        this(create(), true);
    }

    public NClusterBiometricConnection(NClusterAddress address) {
        this(create(address), true);
    }

    public NClusterBiometricConnection(String host, int port, int adminPort) {
        this(create(host, port, adminPort), true);
    }

    public String getHost() {
        HNStringByReference host = new HNStringByReference();
        NResult.check(NClusterBiometricConnectionGetHost(getHandle(), host));
        // The native string is freed in finally once converted, even if the conversion throws; if
        // the status check fails, no free is attempted.
        try {
            return NTypes.toString(host.getValue());
        } finally {
            NTypes.free(host.getValue());
        }
    }

    public void setHost(String host) {
        // The wrapper handle is passed only for the duration of the setter call and disposed
        // afterwards.
        NStringWrapper hostWrapper = new NStringWrapper(host);
        try {
            NResult.check(NClusterBiometricConnectionSetHostN(getHandle(), hostWrapper.getHandle()));
        } finally {
            hostWrapper.dispose();
        }
    }

    public int getPort() {
        // The port is delivered through an IntByReference out parameter; getAdminPort and
        // getRetryCount read their values the same way.
        IntByReference port = new IntByReference();
        NResult.check(NClusterBiometricConnectionGetPort(getHandle(), port));
        return port.getValue();
    }

    public void setPort(int port) {
        // No range check is made on the Java side; the value goes straight to the native setter,
        // and only its status is checked.
        NResult.check(NClusterBiometricConnectionSetPort(getHandle(), port));
    }

    public int getAdminPort() {
        IntByReference adminPort = new IntByReference();
        NResult.check(NClusterBiometricConnectionGetAdminPort(getHandle(), adminPort));
        return adminPort.getValue();
    }

    public void setAdminPort(int adminPort) {
        NResult.check(NClusterBiometricConnectionSetAdminPort(getHandle(), adminPort));
    }

    public int getRetryCount() {
        IntByReference retryCount = new IntByReference();
        NResult.check(NClusterBiometricConnectionGetRetryCount(getHandle(), retryCount));
        return retryCount.getValue();
    }

    public void setRetryCount(int retryCount) {
        NResult.check(NClusterBiometricConnectionSetRetryCount(getHandle(), retryCount));
    }

    public AddressCollection getAddresses() {
        // Returns the same collection instance on every call rather than a snapshot.
        return addresses;
    }
}
