package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

/**
 * Layout is the neighbour index int at offset 0 and the ridge count byte at offset 4, padded to 8
 * bytes.
 */
public final class BDIFFPMinutiaNeighborData extends NStructure<BDIFFPMinutiaNeighbor> {

	public BDIFFPMinutiaNeighborData() {
		super(4 + 1 + 3);
	}

	@Override
	protected BDIFFPMinutiaNeighbor doGetObject() {
		return new BDIFFPMinutiaNeighbor(getInt(0), getByte(4));
	}

	@Override
	protected void doSetObject(BDIFFPMinutiaNeighbor value) {
		setInt(0, value.index);
		setByte(4, value.ridgeCount);
	}

}
