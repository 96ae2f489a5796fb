package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A core of a finger minutiae record: position and angle.
 */
public final class FMRCore {

	public short x;
	public short y;
	public byte angle;

	static {
		Native.register(FMRCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FmrCoreTypeOf(pHType);
			}
		}, FMRCore.class, FMRCoreData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public FMRCore(short x, short y, byte angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	private static native int FmrCoreTypeOf(HNObjectByReference phType);
}
