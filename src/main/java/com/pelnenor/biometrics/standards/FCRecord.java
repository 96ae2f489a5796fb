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
 * A face record, passed to the native library by its handle.
 */
public final class FCRecord extends NObject {

	static {
		// Binds the native methods below to the biometrics library before any of them can run,
		// then registers a factory so native handles of this type are wrapped as FCRecord.
		Native.register(FCRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FcRecordTypeOf(pHType);
			}
		}, FCRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new FCRecord(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(FcRecordTypeOf(pHType));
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

	private FCRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	private static native int FcRecordTypeOf(HNObjectByReference phType);
}
