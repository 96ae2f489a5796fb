package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiographicDataElementData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * One element of a biographic data schema: its name, the database column that stores it and its
 * data type.
 */
public final class NBiographicDataElement {

	public final String name;
	public final String dbColumn;
	public final NDBType dataType;

	static {
		// Registration must come before addStructure because the typeOf callback calls the native
		// NBiographicDataElementTypeOf.
		Native.register(NBiographicDataElement.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NBiographicDataElementTypeOf(reference);
			}
		}, NBiographicDataElement.class, NBiographicDataElementData.class);
	}

	private static native int NBiographicDataElementTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NBiographicDataElementTypeOf(hType));
		HNObject hTypeHandle = hType.getValue();
		try {
			NType type = NObject.fromHandle(hTypeHandle, true, true, NType.class);
			// the returned type now owns the handle
			hTypeHandle = null;
			return type;
		} finally {
			NObject.unref(hTypeHandle);
		}
	}

	public NBiographicDataElement(String name, String dbColumn, NDBType dataType) {
		this.name = name;
		this.dbColumn = dbColumn;
		this.dataType = dataType;
	}
}
