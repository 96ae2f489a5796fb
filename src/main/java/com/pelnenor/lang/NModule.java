/*
 * Wraps a native module object and reads its string properties. It is registered with the type map
 * so that handles of this native type come back as NModule.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Native;

/**
 * A loaded native module (library), as the nativeModuleOf methods return it.
 */
public class NModule extends NObject {

	static {
		Native.register(NModule.class, NCore.NATIVE_LIBRARY);
		// The factory passes false; NObject's constructor takes over the handle's reference either
		// way.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NModuleTypeOf(phType);
			}
		}, NModule.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NModule(handle, false);
			}
		});
	}

	protected NModule(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public String getCompany() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(NModuleGetCompany(getHandle(), pValue));
		// The returned string handle belongs to this call, so it is freed after conversion even if
		// the conversion throws. getValue rereads the same slot both times.
		try {
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	private static native int NModuleTypeOf(HNObjectByReference phType);

	private static native int NModuleGetCompany(HNObject hModule, HNStringByReference pValue);

}
