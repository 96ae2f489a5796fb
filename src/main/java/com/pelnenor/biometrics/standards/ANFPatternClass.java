package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPatternClassData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A pattern class and the vendor value used with it.
 */
public final class ANFPatternClass {

	public BDIFFPatternClass value;
	public String vendorValue;

	static {
		Native.register(ANFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFPatternClassTypeOf(pHType);
			}
		}, ANFPatternClass.class, ANFPatternClassData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANFPatternClass(BDIFFPatternClass value, String vendorValue) {
		this.value = value;
		this.vendorValue = vendorValue;
	}

	private static native int ANFPatternClassTypeOf(HNObjectByReference phType);
}
