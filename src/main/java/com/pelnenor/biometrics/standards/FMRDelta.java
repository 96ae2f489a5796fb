package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A delta of a finger minutiae record: position and three angles.
 */
public final class FMRDelta {

	public short x;
	public short y;
	public byte angle1;
	public byte angle2;
	public byte angle3;

	static {
		Native.register(FMRDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FmrDeltaTypeOf(pHType);
			}
		}, FMRDelta.class, FMRDeltaData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public FMRDelta(short x, short y, byte angle1, byte angle2, byte angle3) {
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
	}

	private static native int FmrDeltaTypeOf(HNObjectByReference phType);
}
