package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * Handle of a native object. The handle itself owns nothing; references are counted by NObject.ref
 * and NObject.unref.
 */
public class HNObject extends PointerType {

	public static final HNObject NULL = new HNObject();

	public HNObject() {
	}

	public HNObject(Pointer p) {
		super(p);
	}

}
