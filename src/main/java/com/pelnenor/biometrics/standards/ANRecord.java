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
 * A record of a transaction file. Wraps a native record handle; its type is read from the native record.
 */
public class ANRecord extends NObject {

	static {
		// Binds the native methods below to the biometrics library before any of them can run,
		// then registers a factory so native handles of this type are wrapped as ANRecord.
		Native.register(ANRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANRecordTypeOf(pHType);
			}
		}, ANRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANRecord(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANRecordTypeOf(pHType));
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
	 * Gets the type of this record.
	 */
	public ANRecordType getRecordType() {
		HNObjectByReference pHValue = new HNObjectByReference();
		NResult.check(ANRecordGetRecordType(getHandle(), pHValue));
		HNObject hValue = pHValue.getValue();
		try {
			ANRecordType value = NObject.fromHandle(hValue, true, true, ANRecordType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	ANRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	private static native int ANRecordTypeOf(HNObjectByReference phType);
	private static native int ANRecordGetRecordType(HNObject hRecord, HNObjectByReference phValue);
}
