package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Specifies biometric subject processing operations. The values are bitmask based and can be combined together.
 */
public enum NBiometricOperation implements NEnum {

	/**
	 * Capturing is used to perform capturing of biometric data.
	 */
	CAPTURE(0x00000001),
	/**
	 * Detection is used to perform detection in biometric data.
	 */
	DETECT(0x00000002),
	/**
	 * Segments detect is used to perform detection of segments.
	 */
	DETECT_SEGMENTS(0x00000004),

	/**
	 * Segment is used to perform segmentation.
	 */
	SEGMENT(0x00000008),

	/**
	 * Assess quality is used to calculate quality of biometric sample.
	 */
	ASSESS_QUALITY(0x00000010),

	/**
	 * Create template is used to create template from biometric sample.
	 */
	CREATE_TEMPLATE(0x00000020),

	/**
	 * Enroll is used to perform both create template and add template to
	 * storage.
	 */
	ENROLL(0x00000040),

	/**
	 * Enroll with duplicate check is used to perform both create template and
	 * add template to storage if same template does not already exist.
	 */
	ENROLL_WITH_DUPLICATE_CHECK(0x00000080),

	/**
	 * Update is used to perform create template and update its entry in
	 * storage.
	 */
	UPDATE(0x00000100),

	/**
	 * Verify offline is used to perform matching of two templates.
	 */
	VERIFY_OFFLINE(0x00000200),

	/**
	 * Verify is used to perform verification by comparing subject's template
	 * with specified template.
	 */
	VERIFY(0x00000400),

	/**
	 * Identify is used to perform biometric identification task by comparing template with
	 * all previously enrolled templates.
	 */
	IDENTIFY(0x00000800),

	/**
	 * Get is used to retrieve template from storage.
	 */
	GET(0x00001000),

	/**
	 * Delete is used to delete templates from storage.
	 */
	DELETE(0x00002000),

	/**
	 * List is used to enumerate templates in storage.
	 */
	LIST(0x00004000),

	/**
	 * Clear is used to delete all templates from storage.
	 */
	CLEAR(0x00008000),

	/**
	 * Get count is used to retrieve count of templates in storage.
	 */
	GET_COUNT(0x00010000),

	/**
	 * List Ids is used to retrieve IDs of templates in storage.
	 */
	LIST_IDS(0x00020000),

	/**
	 * List galleries is used to retrieve galleries in storage.
	 */
	LIST_GALLERIES(0x00040000),

	/**
	 * Check for update is used to check if new template was identified.
	 */
	CHECK_FOR_UPDATE(0x00080000);

	/**
	 * Maps each constant's bit value to the constant; combined masks have no entry.
	 */
	private static final Map<Integer, NBiometricOperation> lookup =
			NTypes.<NBiometricOperation>getEnumMap(NBiometricOperation.class);

	static {
		// Binds NBiometricOperationsTypeOf to the biometrics library before nativeTypeOf or the
		// type map calls it.
		Native.register(NBiometricOperation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricOperationsTypeOf(phType);
			}

		}, NBiometricOperation.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricOperationsTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the wrapper; only release the handle on failure
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Expects a single flag value. A combined mask such as 0x21 (the CAPTURE and CREATE_TEMPLATE
	 * bits) matches no constant, so use getSet for masks.
	 */
	public static NBiometricOperation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricOperation> getSet(int value) {
		// 0xffffffff is -1 as an int, with all 32 bits set, and is mapped straight to every
		// operation. Bits above 0x00080000 have no constant, so this value is handled apart from
		// bit decoding.
		return value == 0xffffffff ? EnumSet.allOf(NBiometricOperation.class) : NTypes.getEnumSet(value, lookup, NBiometricOperation.class);
	}

	private NBiometricOperation(int value) {
		this.value = value;
	}

	private int value;

	/**
	 * Gets the value associated with the specified identifier.
	 */
	@Override
	public int getValue() {
		return this.value;
	}

	/** Native C API interop declarations. */
	private static native int NBiometricOperationsTypeOf(HNObjectByReference phType);
}
