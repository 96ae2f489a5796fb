package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDentalVisualDataData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Dental visual data: an image view code and two descriptions, either of which may be null.
 */
public final class ANDentalVisualData {

	public ANDentalImageCode imageViewCode;
	public String additionalDescription;
	public String comparisonDescription;

	static {
		Native.register(ANDentalVisualData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANDentalVisualDataTypeOf(pHType);
			}
		}, ANDentalVisualData.class, ANDentalVisualDataData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANDentalVisualData(ANDentalImageCode imageViewCode, String additionalDescription, String comparisonDescription) {
		this.imageViewCode = imageViewCode;
		this.additionalDescription = additionalDescription;
		this.comparisonDescription = comparisonDescription;
	}

	private static native int ANDentalVisualDataTypeOf(HNObjectByReference phType);
}
