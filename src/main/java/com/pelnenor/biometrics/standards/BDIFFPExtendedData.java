package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A block of extended friction ridge data: its type code and its bytes.
 */
public final class BDIFFPExtendedData {

	public short code;
	public NBuffer data;

	static {
		Native.register(BDIFFPExtendedData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPExtendedDataTypeOf(pHType);
			}
		}, BDIFFPExtendedData.class, BDIFFPExtendedDataData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFFPExtendedData(short code, NBuffer data) {
		this.code = code;
		this.data = data;
	}

	private static native int BdifFPExtendedDataTypeOf(HNObjectByReference phType);
}
