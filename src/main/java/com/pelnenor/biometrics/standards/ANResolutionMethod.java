/*
 * Records how an image's resolution was found as public fields and registers the class with the
 * ANResolutionMethodData structure in the type map, through a callback that returns the native
 * type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANResolutionMethodData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * How the resolution of an image was found: the method, the scale, two reference points and a comment.
 */
public final class ANResolutionMethod {

	public ANResolutionDetermination resolutionDetermination;
	/**
	 * scaleLength and scaleUnits are separate fields that nothing here keeps consistent, so a
	 * length can be set while the units stay UNSPECIFIED.
	 */
	public int scaleLength;
	public ANMeasurementUnits scaleUnits;
	/**
	 * Points A and B are stored as four separate ints, AX and AY for one point and BX and BY for
	 * the other, with no ordering or range enforced.
	 */
	public int pointAX;
	public int pointAY;
	public int pointBX;
	public int pointBY;
	public String comment;

	static {
		Native.register(ANResolutionMethod.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANResolutionMethodTypeOf(pHType);
			}
		}, ANResolutionMethod.class, ANResolutionMethodData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANResolutionMethod(ANResolutionDetermination resolutionDetermination, int scaleLength, ANMeasurementUnits scaleUnits, int pointAX, int pointAY, int pointBX, int pointBY, String comment) {
		this.resolutionDetermination = resolutionDetermination;
		this.scaleLength = scaleLength;
		this.scaleUnits = scaleUnits;
		this.pointAX = pointAX;
		this.pointAY = pointAY;
		this.pointBX = pointBX;
		this.pointBY = pointBY;
		this.comment = comment;
	}

	private static native int ANResolutionMethodTypeOf(HNObjectByReference phType);
}
