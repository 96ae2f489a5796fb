/*
 * Wraps a native binary record handle as an ANRecord subtype and registers it with the type map.
 * The shared lookup can then build an ANBinaryRecord from a handle through the factory given here.
 * nativeTypeOf fetches this record's native type handle and hands its ownership to the returned
 * NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class ANBinaryRecord extends ANRecord {

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANBinaryRecordTypeOf(pHType));
		HNObject hType = pHType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	static {
		Native.register(ANBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANBinaryRecordTypeOf(pHType);
			}
		}, ANBinaryRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANBinaryRecord(handle, false);
			}
		}, ANImageBinaryRecord.class, ANType7Record.class);
	}

	/**
	 * Package-private, so code outside this package cannot construct it directly.
	 */
	ANBinaryRecord(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int ANBinaryRecordTypeOf(HNObjectByReference phType);
}
