package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDomainData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Name and version of a domain; both strings are stored as given.
 */
public final class ANDomain {

	public String name;
	public String version;

	static {
		Native.register(ANDomain.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANDomainTypeOf(pHType);
			}
		}, ANDomain.class, ANDomainData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANDomain(String name, String version) {
		this.name = name;
		this.version = version;
	}

	private static native int ANDomainTypeOf(HNObjectByReference phType);
}
