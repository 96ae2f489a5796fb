package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFCore;
import com.pelnenor.jna.NStructure;

/**
 * Layout is the x short at offset 0 and the y short at offset 2, 4 bytes in all.
 */
public final class ANFCoreData extends NStructure<ANFCore> {

	public ANFCoreData() {
		super(4L);
	}

	@Override
	protected ANFCore doGetObject() {
		return new ANFCore(getShort(0), getShort(2));
	}

	@Override
	protected void doSetObject(ANFCore value) {
		setShort(0, value.x);
		setShort(2, value.y);
	}

}
