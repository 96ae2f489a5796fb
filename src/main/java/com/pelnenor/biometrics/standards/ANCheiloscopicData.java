/*
 * Carries one lip print description as public mutable fields: four integer measurements, coded
 * characterizations, contact line, pathology, surface and medium values, and free-text
 * descriptions. The class is registered with the type map as a structure backed by
 * ANCheiloscopicDataData for the native layout. Its static block binds the native type-of method
 * that nativeTypeOf also calls.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANCheiloscopicDataData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANCheiloscopicData {

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANCheiloscopicDataTypeOf(pHType));
		HNObject hType = pHType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
	private static native int ANCheiloscopicDataTypeOf(HNObjectByReference phType);

	static {
		// Runs on class load, before any native call can be made through this class.
		Native.register(ANCheiloscopicData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANCheiloscopicDataTypeOf(pHType);
			}
		}, ANCheiloscopicData.class, ANCheiloscopicDataData.class);
	}

	/**
	 * The four measurements are plain ints with no range checks here; the default constructor
	 * leaves them at 0.
	 */
	public int lpWidth;
	public int lpHeight;
	public int philtrumHeight;
	public int philtrumWidth;
	/**
	 * Typed with the bit-flag code enum, but each field holds one constant.
	 */
	public ANCheiloscopicCharacterizationCode upperLpCharacterization;
	public ANCheiloscopicCharacterizationCode lowerLpCharacterization;
	public ANLPContactLine lpContactLine;
	public String lpCharacterizationDescription;
	public ANLipPathology lipPathologies;
	public String lipPathologiesDescription;
	public ANLPSurface lpSurface;
	public String lpSurfaceDescription;
	public ANLPMedium lpMedium;
	public String lpMediumDescription;
	public String facialHairDescription;
	public String lipPositionDescription;
	public String lpAdditionalDescription;
	public String lpComparisonDescription;

	/**
	 * Starts every int at 0, every enum field at its UNSPECIFIED constant and every description at
	 * null.
	 */
	public ANCheiloscopicData() {
		this(0, 0, 0, 0,
				ANCheiloscopicCharacterizationCode.UNSPECIFIED, ANCheiloscopicCharacterizationCode.UNSPECIFIED, ANLPContactLine.UNSPECIFIED, null, 
				ANLipPathology.UNSPECIFIED, null,
				ANLPSurface.UNSPECIFIED, null,
				ANLPMedium.UNSPECIFIED, null,
				null, null, null, null);
	}

	/**
	 * Arguments are positional and many share a type, so order matters. After lpWidth and lpHeight
	 * come philtrumHeight, then philtrumWidth. Each enum is followed by its own description
	 * string, except the contact line, whose following string is lpCharacterizationDescription.
	 */
	public ANCheiloscopicData(int lpWidth, int lpHeight, int philtrumHeight, int philtrumWidth, ANCheiloscopicCharacterizationCode upperLpCharacterization,
			ANCheiloscopicCharacterizationCode lowerLpCharacterization, ANLPContactLine lpContactLine, String lpCharacterizationDescription, ANLipPathology lipPathologies,
			String lipPathologiesDescription, ANLPSurface lpSurface, String lpSurfaceDescription, ANLPMedium lpMedium, String lpMediumDescription, String facialHairDescription,
			String lipPositionDescription, String lpAdditionalDescription, String lpComparisonDescription) {
		this.lpWidth = lpWidth;
		this.lpHeight = lpHeight;
		this.philtrumHeight = philtrumHeight;
		this.philtrumWidth = philtrumWidth;
		this.upperLpCharacterization = upperLpCharacterization;
		this.lowerLpCharacterization = lowerLpCharacterization;
		this.lpContactLine = lpContactLine;
		this.lpCharacterizationDescription = lpCharacterizationDescription;
		this.lipPathologies = lipPathologies;
		this.lpSurface = lpSurface;
		this.lipPathologiesDescription = lipPathologiesDescription;
		this.lpSurfaceDescription = lpSurfaceDescription;
		this.lpMedium = lpMedium;
		this.lpMediumDescription = lpMediumDescription;
		this.facialHairDescription = facialHairDescription;
		this.lipPositionDescription = lipPositionDescription;
		this.lpAdditionalDescription = lpAdditionalDescription;
		this.lpComparisonDescription = lpComparisonDescription;
	}

}
