package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANPenVector;
import com.pelnenor.jna.NStructure;

/**
 * Layout is x at 0, y at 4 and the pressure short at 8, padded to 12 bytes.
 */
public final class ANPenVectorData extends NStructure<ANPenVector> {

	public ANPenVectorData() {
		super(4 + 4 + 2 + 2);
	}

	@Override
	protected ANPenVector doGetObject() {
		return new ANPenVector(getInt(0), getInt(4), getShort(8));
	}

	@Override
	protected void doSetObject(ANPenVector value) {
		setInt(0, value.x);
		setInt(4, value.y);
		setShort(8, value.pressure);
		// Zeroes the padding after pressure.
		setShort(10, (short) 0);
	}

}
