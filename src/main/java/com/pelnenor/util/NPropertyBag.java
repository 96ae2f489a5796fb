/*
 * Gives Java a wrapper type for one native object type. When the class loads, it binds its native
 * method to the native library and registers the type with NTypeMap, together with a factory that
 * wraps a handle of that type as an NPropertyBag.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A native set of named values.
 */
public final class NPropertyBag extends NObject {

	static {
		// Must run before NPropertyBagTypeOf is called, because it binds that native method.
		Native.register(NPropertyBag.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPropertyBagTypeOf(phType);
			}
		}, NPropertyBag.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes incRef as false, so the factory adds no reference of its own to the
				// handle.
				return new NPropertyBag(handle, false);
			}
		});
	}

	private NPropertyBag(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NPropertyBagTypeOf(HNObjectByReference phType);

}
