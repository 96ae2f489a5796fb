/*
 * Wraps a native plugin handle. The static block binds NPluginTypeOf to the core library and
 * registers the class in the type map, with a factory that builds an NPlugin from a handle.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A plugin module loaded by a plugin manager.
 */
public final class NPlugin extends NObject {

	static {
		Native.register(NPlugin.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPluginTypeOf(phType);
			}
		}, NPlugin.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incRef, so no extra reference is taken on the handle.
				return new NPlugin(handle, false);
			}
		});
	}

	private NPlugin(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NPluginTypeOf(HNObjectByReference phType);

}
