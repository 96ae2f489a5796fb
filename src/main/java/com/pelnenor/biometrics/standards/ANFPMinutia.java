package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPMinutiaData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A minutia of a friction ridge record: position, direction, quality and type.
 */
public final class ANFPMinutia {

	public int x;
	public int y;
	public short theta;
	public byte quality;
	public BDIFFPMinutiaType type;

	static {
		Native.register(ANFPMinutia.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFPMinutiaTypeOf(pHType);
			}
		}, ANFPMinutia.class, ANFPMinutiaData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANFPMinutia(int x, int y, short theta, byte quality, BDIFFPMinutiaType type) {
		this.x = x;
		this.y = y;
		this.theta = theta;
		this.quality = quality;
		this.type = type;
	}

	private static native int ANFPMinutiaTypeOf(HNObjectByReference phType);
}
