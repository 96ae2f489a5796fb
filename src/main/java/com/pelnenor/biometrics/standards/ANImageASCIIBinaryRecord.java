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
 * An ASCII/binary record that carries an image.
 */
public class ANImageASCIIBinaryRecord extends ANASCIIBinaryRecord {

	static {
		// Binds the native methods below to the biometrics library before any of them can run,
		// then registers a factory so native handles of this type are wrapped as ANImageASCIIBinaryRecord.
		Native.register(ANImageASCIIBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANImageAsciiBinaryRecordTypeOf(pHType);
			}
		}, ANImageASCIIBinaryRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANImageASCIIBinaryRecord(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANImageAsciiBinaryRecordTypeOf(pHType));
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

	ANImageASCIIBinaryRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	private static native int ANImageAsciiBinaryRecordTypeOf(HNObjectByReference phType);
}
