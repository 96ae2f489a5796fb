package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Base of the connections to a local database gallery.
 */
public class NDatabaseBiometricConnection extends NBiometricConnection {

	static {
		// Binds the natives below before the type map can call the typeOf function.
		Native.register(NDatabaseBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDatabaseBiometricConnectionTypeOf(phType);
			}
		}, NDatabaseBiometricConnection.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Takes over the reference that comes with the handle.
				return new NDatabaseBiometricConnection(handle, false);
			}
		}, NSQLiteBiometricConnection.class, NOdbcBiometricConnection.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDatabaseBiometricConnectionTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NDatabaseBiometricConnection(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NDatabaseBiometricConnectionTypeOf(HNObjectByReference phType);
}
