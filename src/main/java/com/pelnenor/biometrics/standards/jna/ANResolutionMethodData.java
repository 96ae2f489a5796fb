/*
 * Converts a resolution method to and from a native structure of seven ints followed by a comment
 * string handle. Setting the object calls a native create function that fills this structure from
 * the enum values, the scale and point coordinates, and a wrapped comment. Reading decodes the
 * ints by fixed offsets and the handle at a padded offset, and disposal passes the structure to
 * the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMeasurementUnits;
import com.pelnenor.biometrics.standards.ANResolutionDetermination;
import com.pelnenor.biometrics.standards.ANResolutionMethod;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANResolutionMethodData extends NStructure<ANResolutionMethod> {

	static {
	    Native.register(ANResolutionMethodData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(ANResolutionMethodDispose(instance));
	}

	public ANResolutionMethodData() {
		// The modulo term pads the seven 4-byte ints up to pointer alignment. With 8-byte pointers
		// (56 - 28) % 8 = 4, so the comment handle sits at 32 and the size is 40. With 4-byte
		// pointers the term is 0, giving 28 and 32.
		super((Native.POINTER_SIZE * 7 - 4 - 4 - 4 - 4 - 4 - 4 - 4) % Native.POINTER_SIZE + 28 + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANResolutionMethod doGetObject() {
		// Reads the same layout back: determination at 0, scale length at 4, units at 8, and
		// points A and B at 12 to 24. The comment offset is the constructor's expression without
		// the trailing pointer.
		return new ANResolutionMethod(ANResolutionDetermination.get(getInt(0)),
				getInt(4), ANMeasurementUnits.get(getInt(8)),
				getInt(12), getInt(16), getInt(20), getInt(24),
				NTypes.toString(new HNString(getPointer((Native.POINTER_SIZE * 7 - 4 - 4 - 4 - 4 - 4 - 4 - 4) % Native.POINTER_SIZE + 28))));
	}

	@Override
	protected void doSetObject(ANResolutionMethod value) {
		NStringWrapper comment = new NStringWrapper(value.comment);
		// The comment wrapper is disposed in finally whether or not the create call or its check
		// throws.
		try {
			NResult.check(ANResolutionMethodCreateN(value.resolutionDetermination.getValue(), value.scaleLength, value.scaleUnits.getValue(), value.pointAX, value.pointAY, value.pointBX, value.pointBY, comment.getHandle(), this));
		} finally {
			comment.dispose();
		}
	}

	private static native int ANResolutionMethodDispose(Pointer instance);

	private static native int ANResolutionMethodCreateN(int resolutionDetermination, int scaleLength, int scaleUnits, int pointAX, int pointAY, int pointBX, int pointBY, HNString comment, ANResolutionMethodData instance);

}
