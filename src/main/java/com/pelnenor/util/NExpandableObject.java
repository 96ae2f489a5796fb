/*
 * Abstract base wrapper that binds NExpandableObjectTypeOf to the core library. It registers the
 * class in the type map without a handle factory. Subclasses such as the media formats and sources
 * pass their handles up through the constructor.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Base of native objects that carry extra properties besides their own.
 */
public abstract class NExpandableObject extends NObject {

	static {
		Native.register(NExpandableObject.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NExpandableObjectTypeOf(phType);
			}
		}, NExpandableObject.class);
	}

	protected NExpandableObject(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NExpandableObjectTypeOf(HNObjectByReference phType);

}
