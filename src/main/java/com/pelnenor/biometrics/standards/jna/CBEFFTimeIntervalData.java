package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.CBEFFTimeInterval;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;

/**
 * Layout is the start at offset 0 and the end at offset 8, both native dates, 16 bytes in all. A
 * missing date is stored as -1 and read back as null.
 */
public final class CBEFFTimeIntervalData extends NStructure<CBEFFTimeInterval> {

	public CBEFFTimeIntervalData() {
		super(8 + 8);
	}

	@Override
	protected CBEFFTimeInterval doGetObject() {
		long start = getLong(0);
		long end = getLong(8);
		return new CBEFFTimeInterval(start == -1 ? null : NTypes.toDate(start, false), end == -1 ? null : NTypes.toDate(end, false));
	}

	@Override
	protected void doSetObject(CBEFFTimeInterval value) {
		setLong(0, value.start == null ? -1 : NTypes.toNativeDate(value.start, false));
		setLong(8, value.end == null ? -1 : NTypes.toNativeDate(value.end, false));
	}

}
