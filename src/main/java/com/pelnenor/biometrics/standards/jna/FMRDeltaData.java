package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRDelta;
import com.pelnenor.jna.NStructure;

/**
 * Layout is x short at 0, y short at 2 and the three angle bytes at 4, 5 and 6, padded to 8 bytes.
 */
public final class FMRDeltaData extends NStructure<FMRDelta> {

	public FMRDeltaData() {
		super(2 + 2 + 1 + 1 + 1 + 1);
	}

	@Override
	protected FMRDelta doGetObject() {
		return new FMRDelta(getShort(0), getShort(2), getByte(4), getByte(5), getByte(6));
	}

	@Override
	protected void doSetObject(FMRDelta value) {
		setShort(0, value.x);
		setShort(2, value.y);
		setByte(4, value.angle1);
		setByte(5, value.angle2);
		setByte(6, value.angle3);
		setByte(7, (byte) 0);
	}

}
