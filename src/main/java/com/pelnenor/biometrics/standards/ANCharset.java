/*
 * Holds a character set entry as a mutable index, name and version. The class is registered with
 * the type map as a structure paired with ANCharsetData, which carries the native layout. The
 * static block binds the native type-of method on class load, and nativeTypeOf returns that type
 * as an NType that takes over the handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANCharsetData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANCharset {

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANCharsetTypeOf(pHType));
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
	private static native int ANCharsetTypeOf(HNObjectByReference phType);

	static {
		Native.register(ANCharset.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANCharsetTypeOf(pHType);
			}
		}, ANCharset.class, ANCharsetData.class);
	}

	public int index;
	public String name;
	public String version;

	/**
	 * Defaults to index 0 with null name and version.
	 */
	public ANCharset() {
		this(0, null, null);
	}

	public ANCharset(int index, String name, String version) {
		this.index = index;
		this.name = name;
		this.version = version;
	}

}
