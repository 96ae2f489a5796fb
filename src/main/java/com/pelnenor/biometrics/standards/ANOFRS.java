package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANOFRSData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Name, method and equipment of the system that found the minutiae.
 */
public final class ANOFRS {

	public String name;
	public ANFPMinutiaeMethod method;
	public String equipment;

	static {
		Native.register(ANOFRS.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANOFRSTypeOf(pHType);
			}
		}, ANOFRS.class, ANOFRSData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANOFRS(String name, ANFPMinutiaeMethod method, String equipment) {
		this.name = name;
		this.method = method;
		this.equipment = equipment;
	}

	private static native int ANOFRSTypeOf(HNObjectByReference phType);
}
