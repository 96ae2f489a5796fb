package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFMinutiaNeighborData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * Describes neighbors of fingerprint minutia.
 */
public final class NFMinutiaNeighbor {

	static {
		// Binds NFMinutiaNeighborTypeOf before the callback registered next can call it.
		Native.register(NFMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFMinutiaNeighborTypeOf(phType);
			}
		}, NFMinutiaNeighbor.class, NFMinutiaNeighborData.class);
		// EMPTY uses -1 for both fields, while the default constructor's (0, 0) points at minutia
		// 0. It is created only after the type map registration above.
		EMPTY = new NFMinutiaNeighbor(-1, (byte) -1);
		Native.register(NFMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * Gets native NType corresponding to this class.
	 *
	 * @return Native NType corresponding to this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFMinutiaNeighborTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return type;
		} finally {
			// Non-null only if wrapping threw; this releases the native reference in that case.
			NObject.unref(handle);
		}
	}

	/** Empty neighbor. */
	public static final NFMinutiaNeighbor EMPTY;

	/** Index of neighbor minutia. */
	public int index;
	/** Number of ridges to neighbor minutia. */
	public byte ridgeCount;

	/**
	 * Initializes a new minutia neighbor object.
	 */
	public NFMinutiaNeighbor() {
		// Index 0 refers to the first minutia, not to a missing neighbor; use EMPTY for that.
		this(0, (byte) 0);
	}

	/**
	 * Initializes a new minutia neighbor object.
	 *
	 * @param index Index of neighbor minutia.
	 * @param ridgeCount Number of ridges to neighbor minutia.
	 */
	public NFMinutiaNeighbor(int index, byte ridgeCount) {
		this.index = index;
		this.ridgeCount = ridgeCount;
	}

	private static native int NFMinutiaNeighborTypeOf(HNObjectByReference phType);


	// ==========================================================
	// Overriding
	//
	// ==========================================================

	@Override
	public String toString() {
		return toString(null);
	}

	private static native int NFMinutiaNeighborToStringN(NFMinutiaNeighborData to, HNString szTemplate, HNStringByReference phString);

	public final String toString(String sTemplate) {
		NStringWrapper swTemplate = new NStringWrapper(sTemplate);
		try {
			NFMinutiaNeighborData to = new NFMinutiaNeighborData();
			try {
				// Copies index and ridgeCount into the native structure for this call only.
				to.setObject(this);
				HNStringByReference phString = new HNStringByReference();
				NResult.check(NFMinutiaNeighborToStringN(to, swTemplate.getHandle(), phString));
				HNString hString = phString.getValue();
				try {
					return NTypes.toString(hString);
				} finally {
					NTypes.free(hString);
				}
			} finally {
				to.dispose();
			}
		} finally {
			swTemplate.dispose();
		}
	}
}
