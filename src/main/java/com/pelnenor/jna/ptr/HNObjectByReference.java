/*
 * Pointer-sized slot, nulled up front, that a native call fills with an object handle. If nothing
 * is written, getValue wraps null.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNObject;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * Out-parameter receiving an object handle.
 */
public class HNObjectByReference extends ByReference {

	public HNObjectByReference() {
		super(Native.POINTER_SIZE);
		getPointer().setPointer(0, null);
	}

	public HNObject getValue() {
		return new HNObject(getPointer().getPointer(0));
	}

}
