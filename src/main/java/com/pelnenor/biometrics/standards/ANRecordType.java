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

/**
 * Type of a transaction file record. Types come from the native library and are wrapped through the type map.
 */
public final class ANRecordType extends NObject {

	static {
		// Binds the native methods below to the biometrics library before any of them can run,
		// then registers a factory so native handles of this type are wrapped as ANRecordType.
		Native.register(ANRecordType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANRecordTypeTypeOf(pHType);
			}
		}, ANRecordType.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANRecordType(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANRecordTypeTypeOf(pHType));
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

	/**
	 * Gets the type of records of type 99. The wrapper comes from the type map, so comparing it
	 * with a record's type by reference tells whether that record is of type 99.
	 */
	public static ANRecordType getType99() {
		HNObjectByReference pHValue = new HNObjectByReference();
		NResult.check(ANRecordTypeGetType99(pHValue));
		HNObject hValue = pHValue.getValue();
		try {
			ANRecordType value = NObject.fromHandle(hValue, true, true, ANRecordType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private ANRecordType(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	private static native int ANRecordTypeTypeOf(HNObjectByReference phType);
	private static native int ANRecordTypeGetType99(HNObjectByReference phValue);
}
