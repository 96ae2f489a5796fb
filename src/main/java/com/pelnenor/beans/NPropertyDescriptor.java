/*
 * Wraps a native property descriptor handle, as a subtype of the parameter descriptor. Loading the
 * class binds the native typeOf method, then registers it with NTypeMap together with a factory
 * that wraps handles.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Describes a property, a parameter that can be read and written.
 */
public class NPropertyDescriptor extends NParameterDescriptor {

	static {
		// Binding comes first because the registered callback calls the native method.
		Native.register(NPropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPropertyDescriptorTypeOf(phType);
			}
		}, NPropertyDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyDescriptor(handle, false);
			}
		});
	}

	protected NPropertyDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NPropertyDescriptorTypeOf(HNObjectByReference phType);

}
