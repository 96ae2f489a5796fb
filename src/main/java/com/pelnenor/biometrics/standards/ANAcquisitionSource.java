/*
 * Holds an acquisition source in four public, mutable fields, and registers the class with the
 * type map as a structure backed by ANAcquisitionSourceData, with its native type found through
 * the bound typeOf function.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAcquisitionSourceData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * An acquisition source: its type and the system it came from.
 */
public final class ANAcquisitionSource {

	public ANAcquisitionSourceType sourceType;
	public String sourceSystem;
	public String sourceSystemType;
	public String sourceSystemId;

	static {
		// Binds the native method below first, since the type map may call typeOf, which needs
		// that binding.
		Native.register(ANAcquisitionSource.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				// Passes the native status code through without checking it.
				return ANAcquisitionSourceTypeOf(pHType);
			}
		}, ANAcquisitionSource.class, ANAcquisitionSourceData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANAcquisitionSource(ANAcquisitionSourceType sourceType, String sourceSystem, String sourceSystemType, String sourceSystemId) {
		this.sourceType = sourceType;
		this.sourceSystem = sourceSystem;
		this.sourceSystemType = sourceSystemType;
		this.sourceSystemId = sourceSystemId;
	}

	private static native int ANAcquisitionSourceTypeOf(HNObjectByReference phType);
}
