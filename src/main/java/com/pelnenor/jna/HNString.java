package com.pelnenor.jna;

import com.sun.jna.Pointer;

/**
 * Handle of a native string object.
 */
public class HNString extends HNObject {

	public HNString() {
	}

	public HNString(Pointer p) {
		super(p);
	}

}
