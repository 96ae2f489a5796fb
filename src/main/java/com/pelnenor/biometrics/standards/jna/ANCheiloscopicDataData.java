/*
 * Converts an ANCheiloscopicData to and from its native structure. Writing wraps eight description
 * strings as native handles and passes them, with four sizes and six enum codes, to the native
 * create, which fills this memory. Reading decodes the ints and the string handles into a new
 * object. Disposal hands the memory to the native dispose.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANCheiloscopicCharacterizationCode;
import com.pelnenor.biometrics.standards.ANCheiloscopicData;
import com.pelnenor.biometrics.standards.ANLPContactLine;
import com.pelnenor.biometrics.standards.ANLPMedium;
import com.pelnenor.biometrics.standards.ANLPSurface;
import com.pelnenor.biometrics.standards.ANLipPathology;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is ten ints (the four sizes, then the upper and lower characterization, contact line,
 * pathologies, surface and medium codes) at offsets 0 to 36, then eight string handles from offset
 * 40: characterization, pathologies, surface and medium descriptions, facial hair, lip position,
 * additional and comparison descriptions.
 */
public final class ANCheiloscopicDataData extends NStructure<ANCheiloscopicData> {

	/**
	 * Ten 4-byte ints come first, so the first string handle sits at offset 40 on any platform.
	 */
	private static final int STRINGS_OFFSET = 10 * 4;
	private static final int STRING_COUNT = 8;

	static {
		Native.register(ANCheiloscopicDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANCheiloscopicDataData() {
		// For example, 40 + 8 * 8 = 104 bytes on 64-bit and 40 + 8 * 4 = 72 on 32-bit.
		super(STRINGS_OFFSET + Native.POINTER_SIZE * STRING_COUNT);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANCheiloscopicDataDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	private String getString(int index) {
		// Index i selects the i-th string handle. Index 3, the medium description, sits at 40 + 3
		// * 8 = 64 on 64-bit.
		return NTypes.toString(new HNString(getPointer(STRINGS_OFFSET + Native.POINTER_SIZE * index)));
	}

	@Override
	protected ANCheiloscopicData doGetObject() {
		// The upper characterization is read from offset 16 and the lower from offset 20. The
		// string indices interleave with the codes in constructor order.
		return new ANCheiloscopicData(getInt(0), getInt(4), getInt(8), getInt(12),
				ANCheiloscopicCharacterizationCode.get(getInt(16)), ANCheiloscopicCharacterizationCode.get(getInt(20)),
				ANLPContactLine.get(getInt(24)), getString(0),
				ANLipPathology.get(getInt(28)), getString(1),
				ANLPSurface.get(getInt(32)), getString(2),
				ANLPMedium.get(getInt(36)), getString(3),
				getString(4), getString(5), getString(6), getString(7));
	}

	@Override
	protected void doSetObject(ANCheiloscopicData value) {
		// This order must match the native create's string parameters and getString's indices,
		// because wrappers[i] is passed as the i-th string.
		String[] values = {value.lpCharacterizationDescription, value.lipPathologiesDescription, value.lpSurfaceDescription, value.lpMediumDescription,
				value.facialHairDescription, value.lipPositionDescription, value.lpAdditionalDescription, value.lpComparisonDescription};
		NStringWrapper[] wrappers = new NStringWrapper[STRING_COUNT];
		try {
			for (int i = 0; i < STRING_COUNT; i++) {
				wrappers[i] = new NStringWrapper(values[i]);
			}
			// A null enum field throws NullPointerException from getValue before the native call
			// runs. The finally block still releases every wrapper.
			NResult.check(ANCheiloscopicDataCreateN(value.lpWidth, value.lpHeight, value.philtrumHeight, value.philtrumWidth,
					value.upperLpCharacterization.getValue(), value.lowerLpCharacterization.getValue(), value.lpContactLine.getValue(),
					value.lipPathologies.getValue(), value.lpSurface.getValue(), value.lpMedium.getValue(),
					wrappers[0].getHandle(), wrappers[1].getHandle(), wrappers[2].getHandle(), wrappers[3].getHandle(),
					wrappers[4].getHandle(), wrappers[5].getHandle(), wrappers[6].getHandle(), wrappers[7].getHandle(), this));
		} finally {
			// Released in reverse order of creation, skipping any not created.
			for (int i = STRING_COUNT - 1; i >= 0; i--) {
				// A null slot means the creation of that wrapper threw, so only the wrappers made
				// before it are released.
				if (wrappers[i] != null) wrappers[i].dispose();
			}
		}
	}

	private static native int ANCheiloscopicDataDispose(Pointer data);
	private static native int ANCheiloscopicDataCreateN(int lpWidth, int lpHeight, int philtrumHeight, int philtrumWidth,
			int upperLpCharacterization, int lowerLpCharacterization, int lpContactLine, int lipPathologies, int lpSurface, int lpMedium,
			HNString lpCharacterizationDescription, HNString lipPathologiesDescription, HNString lpSurfaceDescription, HNString lpMediumDescription,
			HNString facialHairDescription, HNString lipPositionDescription, HNString lpAdditionalDescription, HNString lpComparisonDescription,
			ANCheiloscopicDataData retVal);
}
