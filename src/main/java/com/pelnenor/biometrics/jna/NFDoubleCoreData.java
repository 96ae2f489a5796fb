package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFDoubleCore;
import com.pelnenor.jna.NStructure;

/**
 * Four-byte native layout: x as short at 0, y as short at 2.
 */
public final class NFDoubleCoreData extends NStructure<NFDoubleCore> {

	public NFDoubleCoreData() {
		super(4L);
	}

	@Override
	protected NFDoubleCore doGetObject() {
		return new NFDoubleCore(getShort(0L), getShort(2L));
	}

	@Override
	protected void doSetObject(NFDoubleCore object) {
		setShort(0L, object.x);
		setShort(2L, object.y);
	}
}
