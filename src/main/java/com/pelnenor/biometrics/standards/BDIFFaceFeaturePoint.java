package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFaceFeaturePointData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A face feature point: its type, its code and its x, y and z coordinates.
 */
public final class BDIFFaceFeaturePoint {

	public BDIFFaceFeaturePointType type;
	public byte code;
	public int x;
	public int y;
	public int z;

	static {
		Native.register(BDIFFaceFeaturePoint.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFaceFeaturePointTypeOf(pHType);
			}
		}, BDIFFaceFeaturePoint.class, BDIFFaceFeaturePointData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFFaceFeaturePoint(BDIFFaceFeaturePointType type, byte code, int x, int y, int z) {
		this.type = type;
		this.code = code;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	private static native int BdifFaceFeaturePointTypeOf(HNObjectByReference phType);
}
