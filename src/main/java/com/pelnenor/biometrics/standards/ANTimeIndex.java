package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Start and end of a part of a recording, in milliseconds.
 */
public final class ANTimeIndex {

	public long start;
	public long end;

	static {
		Native.register(ANTimeIndex.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANTimeIndexTypeOf(pHType);
			}
		}, ANTimeIndex.class, ANTimeIndexData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANTimeIndex(long start, long end) {
		this.start = start;
		this.end = end;
	}

	private static native int ANTimeIndexTypeOf(HNObjectByReference phType);
}
