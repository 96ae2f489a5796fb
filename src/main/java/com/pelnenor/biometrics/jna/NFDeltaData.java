package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFDelta;
import com.pelnenor.jna.NStructure;

/**
 * Sixteen-byte native layout: x as short at 0, y as short at 2, then the three angles as ints at
 * 4, 8 and 12.
 */
public final class NFDeltaData extends NStructure<NFDelta> {

	public NFDeltaData() {
		super(16L);
	}

	@Override
	protected NFDelta doGetObject() {
		return new NFDelta(getShort(0L), getShort(2L), getInt(4L), getInt(8L), getInt(12L));
	}

	@Override
	protected void doSetObject(NFDelta object) {
		setShort(0L, object.x);
		setShort(2L, object.y);
		setInt(4L, object.angle1);
		setInt(8L, object.angle2);
		setInt(12L, object.angle3);
	}
}
