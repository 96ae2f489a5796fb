package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A minutia of a finger minutiae record: position, type, angle and quality.
 */
public final class FMRMinutia {

	public short x;
	public short y;
	public BDIFFPMinutiaType type;
	public byte angle;
	public byte quality;

	static {
		Native.register(FMRMinutia.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FmrMinutiaTypeOf(pHType);
			}
		}, FMRMinutia.class, FMRMinutiaData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public FMRMinutia(short x, short y, BDIFFPMinutiaType type, byte angle, byte quality) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.angle = angle;
		this.quality = quality;
	}

	private static native int FmrMinutiaTypeOf(HNObjectByReference phType);
}
