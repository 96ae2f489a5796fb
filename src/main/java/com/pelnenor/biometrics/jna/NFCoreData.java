package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFCore;
import com.pelnenor.jna.NStructure;

/**
 * Eight-byte native layout: x as short at 0, y as short at 2, angle as int at 4.
 */
public final class NFCoreData extends NStructure<NFCore> {

	public NFCoreData() {
		super(8L);
	}

	@Override
	protected NFCore doGetObject() {
		return new NFCore(getShort(0L), getShort(2L), getInt(4L));
	}

	@Override
	protected void doSetObject(NFCore object) {
		setShort(0L, object.x);
		setShort(2L, object.y);
		setInt(4L, object.angle);
	}
}
