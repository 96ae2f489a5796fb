package com.pelnenor.geometry.jna;

import android.graphics.Point;

import com.pelnenor.jna.NStructure;

/**
 * Layout is two ints, x and y, for 8 bytes.
 */
public final class NPointData extends NStructure<Point> {

	public NPointData() {
		super(8L);
	}

	@Override
	protected Point doGetObject() {
		return new Point(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(Point value) {
		setInt(0, value.x);
		setInt(4, value.y);
	}

}
