/*
 * Converts an NClusterAddress to and from a native structure holding a pointer-sized host string
 * handle followed by two 4-byte ints. Writing fills it through the native create call, reading
 * decodes the fields at fixed offsets, and disposal goes through the native dispose call.
 */
package com.pelnenor.biometrics.client.jna;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.biometrics.client.NClusterAddress;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NClusterAddressData extends NStructure<NClusterAddress> {

	static {
		Native.register(NClusterAddressData.class, NBiometricClient.NATIVE_LIBRARY);
	}

	public NClusterAddressData() {
		// One pointer-sized slot plus two ints: on a 64-bit JVM that is 8 + 4 + 4 = 16 bytes, with
		// port at offset 8 and admin port at offset 12.
		super(Native.POINTER_SIZE + 4 + 4);
	}

	public static void dispose(Pointer pointer) {
		NResult.check(NClusterAddressDispose(pointer));
	}

	private static native int NClusterAddressCreateN(HNString host, int port, int adminPort, NClusterAddressData clusterAddress);
	private static native int NClusterAddressDispose(Pointer clusterAddress);

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NClusterAddress doGetObject() {
		return new NClusterAddress(NTypes.toString(new HNString(getPointer(0))), getInt(Native.POINTER_SIZE), getInt(Native.POINTER_SIZE + 4));
	}

	@Override
	protected void doSetObject(NClusterAddress clusterAddress) {
		NStringWrapper host = new NStringWrapper(clusterAddress.host);
		try {
			NResult.check(NClusterAddressCreateN(host.getHandle(), clusterAddress.port, clusterAddress.adminPort, this));
		} finally {
			host.dispose();
		}
	}
}
