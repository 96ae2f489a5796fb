package com.pelnenor.jna.ptr;

import com.sun.jna.ptr.ByReference;

/**
 * Out-parameter receiving a native boolean, a 4-byte int that is true when not zero.
 */
public class BooleanByReference extends ByReference {

	public BooleanByReference() {
		super(4);
		getPointer().setInt(0, 0);
	}

	public boolean getValue() {
		return getPointer().getInt(0) != 0;
	}

}
