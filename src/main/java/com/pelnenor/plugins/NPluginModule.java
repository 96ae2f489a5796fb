/*
 * Wraps a native plugin module handle on top of NModule. The static block binds
 * NPluginModuleTypeOf to the core library and registers a factory that wraps handles as
 * NPluginModule.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * The module of a plugin.
 */
public class NPluginModule extends NModule {

	static {
		Native.register(NPluginModule.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPluginModuleTypeOf(phType);
			}
		}, NPluginModule.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPluginModule(handle, false);
			}
		});
	}

	/**
	 * Protected, unlike the private constructors of the other plugin wrappers, so the class can be
	 * subclassed.
	 */
	protected NPluginModule(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NPluginModuleTypeOf(HNObjectByReference phType);

}
