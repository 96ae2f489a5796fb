package com.pelnenor.jna;

import com.sun.jna.Pointer;

/**
 * Handle of a native callback object, which pairs a callback function with its parameter.
 */
public class HNCallback extends HNObject {

	public HNCallback() {
	}

	public HNCallback(Pointer p) {
		super(p);
	}

}
