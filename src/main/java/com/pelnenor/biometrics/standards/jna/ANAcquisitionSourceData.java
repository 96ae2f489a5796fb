/*
 * Converts an ANAcquisitionSource to and from its native structure. Writing wraps the three
 * strings as native handles and lets the native create fill this memory. Reading decodes the type
 * code and the three string handles into a new object. Disposal hands the memory to the native
 * dispose.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAcquisitionSource;
import com.pelnenor.biometrics.standards.ANAcquisitionSourceType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is the source type int padded to pointer alignment, then the source system, source system
 * type and source system id string handles. The strings are filled by the native create and
 * released by the native dispose.
 */
public final class ANAcquisitionSourceData extends NStructure<ANAcquisitionSource> {

	/**
	 * Equals Native.POINTER_SIZE. On 64-bit that is 8, the 4-byte int plus 4 padding bytes; on
	 * 32-bit it is 4, with no padding.
	 */
	private static final int STRINGS_OFFSET = (Native.POINTER_SIZE - 4) + 4;

	static {
		Native.register(ANAcquisitionSourceData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANAcquisitionSourceData() {
		// Three string handles follow, so the size is 8 + 3 * 8 = 32 bytes on 64-bit and 4 + 3 * 4
		// = 16 on 32-bit.
		super(STRINGS_OFFSET + Native.POINTER_SIZE * 3);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANAcquisitionSourceDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANAcquisitionSource doGetObject() {
		return new ANAcquisitionSource(ANAcquisitionSourceType.get(getInt(0)),
				NTypes.toString(new HNString(getPointer(STRINGS_OFFSET))),
				NTypes.toString(new HNString(getPointer(STRINGS_OFFSET + Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(STRINGS_OFFSET + Native.POINTER_SIZE * 2))));
	}

	@Override
	protected void doSetObject(ANAcquisitionSource value) {
		// Checked before any wrapper exists, so nothing needs releasing on this path.
		if (value.sourceType == null) throw new NullPointerException("sourceType");
		NStringWrapper sourceSystem = new NStringWrapper(value.sourceSystem);
		// The nested try blocks release every wrapper that was made, in reverse order, even if a
		// later wrapper or the native call throws.
		try {
			NStringWrapper sourceSystemType = new NStringWrapper(value.sourceSystemType);
			try {
				NStringWrapper sourceSystemId = new NStringWrapper(value.sourceSystemId);
				try {
					NResult.check(ANAcquisitionSourceCreateN(value.sourceType.getValue(), sourceSystem.getHandle(), sourceSystemType.getHandle(), sourceSystemId.getHandle(), this));
				} finally {
					sourceSystemId.dispose();
				}
			} finally {
				sourceSystemType.dispose();
			}
		} finally {
			sourceSystem.dispose();
		}
	}

	private static native int ANAcquisitionSourceDispose(Pointer data);
	private static native int ANAcquisitionSourceCreateN(int sourceType, HNString sourceSystem, HNString sourceSystemType, HNString sourceSystemId, ANAcquisitionSourceData retVal);
}
