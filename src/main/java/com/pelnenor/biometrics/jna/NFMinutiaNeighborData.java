package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

/**
 * Eight-byte native layout: index as int at 0, ridge count as byte at 4, then padding.
 */
public final class NFMinutiaNeighborData extends NStructure<NFMinutiaNeighbor> {

	public NFMinutiaNeighborData() {
		super(8L);
	}

	@Override
	protected NFMinutiaNeighbor doGetObject() {
		return new NFMinutiaNeighbor(getInt(0L), getByte(4L));
	}

	@Override
	protected void doSetObject(NFMinutiaNeighbor object) {
		setInt(0L, object.index);
		setByte(4L, object.ridgeCount);
	}
}
