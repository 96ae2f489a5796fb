package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSMTData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A scar, mark or tattoo: its source, its class and subclass, and a description.
 */
public final class ANSMT {

	public ANSMTSource source;
	public ANTattooClass tattooClass;
	public ANTattooSubclass tattooSubclass;
	public String description;

	static {
		Native.register(ANSMT.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANSmtTypeOf(pHType);
			}
		}, ANSMT.class, ANSMTData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANSMT(ANSMTSource source, ANTattooClass tattooClass, ANTattooSubclass tattooSubclass, String description) {
		this.source = source;
		this.tattooClass = tattooClass;
		this.tattooSubclass = tattooSubclass;
		this.description = description;
	}

	private static native int ANSmtTypeOf(HNObjectByReference phType);
}
