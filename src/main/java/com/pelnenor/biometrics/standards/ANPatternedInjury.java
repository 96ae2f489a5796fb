/*
 * Keeps a code and a descriptive text as a mutable value and ties the class to a native type.
 * Loading the class binds its native method to the biometrics library and maps the class to
 * ANPatternedInjuryData in NTypeMap. nativeTypeOf asks the library for the type handle and wraps
 * it as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPatternedInjuryData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANPatternedInjury {

	public String code;
	public String descriptiveText;

	public ANPatternedInjury() {
		this(null, null);
	}

	public ANPatternedInjury(String code, String descriptiveText) {
		super();
		this.code = code;
		this.descriptiveText = descriptiveText;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(ANPatternedInjuryTypeOf(ptr));
		HNObject handle = ptr.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int ANPatternedInjuryTypeOf(HNObjectByReference value);

	static {
		Native.register(ANPatternedInjury.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return ANPatternedInjuryTypeOf(ptr);
			}
		}, ANPatternedInjury.class, ANPatternedInjuryData.class);
	}
}
