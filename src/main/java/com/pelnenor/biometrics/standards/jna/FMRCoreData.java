package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRCore;
import com.pelnenor.jna.NStructure;

/**
 * Layout is x short at 0, y short at 2 and the angle byte at 4, padded to 6 bytes.
 */
public final class FMRCoreData extends NStructure<FMRCore> {

	public FMRCoreData() {
		super(2 + 2 + 1 + 1);
	}

	@Override
	protected FMRCore doGetObject() {
		return new FMRCore(getShort(0), getShort(2), getByte(4));
	}

	@Override
	protected void doSetObject(FMRCore value) {
		setShort(0, value.x);
		setShort(2, value.y);
		setByte(4, value.angle);
		setByte(5, (byte) 0);
	}

}
