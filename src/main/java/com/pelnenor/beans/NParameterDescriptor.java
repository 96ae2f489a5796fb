/*
 * Wraps a native parameter descriptor handle as a Java object. Loading the class binds its native
 * method and registers the type with NTypeMap, together with a callback that fetches the native
 * type and a factory that wraps handles.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Describes a parameter: its name, type and allowed values.
 */
public class NParameterDescriptor extends NObject {

	static {
		Native.register(NParameterDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NParameterDescriptorTypeOf(phType);
			}
		}, NParameterDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// false means the new wrapper takes over the handle's existing reference.
				return new NParameterDescriptor(handle, false);
			}
		});
	}

	protected NParameterDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NParameterDescriptorTypeOf(HNObjectByReference phType);

}
