package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFDelta;
import com.pelnenor.jna.NStructure;

/**
 * Layout is the x short at offset 0 and the y short at offset 2, 4 bytes in all.
 */
public final class ANFDeltaData extends NStructure<ANFDelta> {

	public ANFDeltaData() {
		super(4L);
	}

	@Override
	protected ANFDelta doGetObject() {
		return new ANFDelta(getShort(0), getShort(2));
	}

	@Override
	protected void doSetObject(ANFDelta value) {
		setShort(0, value.x);
		setShort(2, value.y);
	}

}
