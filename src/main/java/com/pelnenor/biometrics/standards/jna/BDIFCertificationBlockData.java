package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFCertificationBlock;
import com.pelnenor.biometrics.standards.BDIFCertificationSchemeID;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

/**
 * Layout is the authority id short at 0, two padding bytes, and the scheme id int at 4, 8 bytes in
 * all.
 */
public final class BDIFCertificationBlockData extends NStructure<BDIFCertificationBlock> {

	public BDIFCertificationBlockData() {
		super(2 + 2 + 4);
	}

	@Override
	protected BDIFCertificationBlock doGetObject() {
		return new BDIFCertificationBlock(getShort(0), BDIFCertificationSchemeID.get(getInt(4)));
	}

	@Override
	protected void doSetObject(BDIFCertificationBlock value) {
		Objects.requireNonNull(value.schemeId, "schemeId");
		setShort(0, value.authorityId);
		setShort(2, (short) 0);
		setInt(4, value.schemeId.getValue());
	}

}
