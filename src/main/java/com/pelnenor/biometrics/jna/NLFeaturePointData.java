package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.jna.NStructure;

/**
 * Eight-byte native layout: x as short at 0, y as short at 2, confidence as byte at 4, then
 * padding.
 */
public final class NLFeaturePointData extends NStructure<NLFeaturePoint> {

	public NLFeaturePointData() {
		super(8L);
	}

	@Override
	protected NLFeaturePoint doGetObject() {
		return new NLFeaturePoint(getShort(0L), getShort(2L), getByte(4L));
	}

	@Override
	protected void doSetObject(NLFeaturePoint object) {
		setShort(0L, object.x);
		setShort(2L, object.y);
		setByte(4L, object.confidence);
	}
}
