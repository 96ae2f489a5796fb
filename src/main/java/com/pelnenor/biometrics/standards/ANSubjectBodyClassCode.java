package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

import java.util.Map;

/**
 * Subject body class code.
 * <p>
 * Identifies the subject's body class.
 * </p>
 */
public enum ANSubjectBodyClassCode implements NEnum {
	/**
	 * Unspecified
	 */
	UNSPECIFIED(0),
	/**
	 * Natural tissue.
	 */
	NATURAL_TISSUE(1),
	/**
	 * Body is decomposed.
	 */
	DECOMPOSED(2),
	/**
	 * Body is skeletal.
	 */
	SKELETAL(3);

	/**
	 * Maps native codes 0 to 3 to constants. It is declared before the static block, so it is
	 * filled first.
	 */
	private static final Map<Integer, ANSubjectBodyClassCode> lookup = NTypes.getEnumMap(ANSubjectBodyClassCode.class);

	static {
		// Binds ANSubjectBodyClassCodeTypeOf to the biometrics library before anything calls it.
		Native.register(ANSubjectBodyClassCode.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this enum with the type map so native values of this type convert to
		// ANSubjectBodyClassCode.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandlePointer) {
				return ANSubjectBodyClassCodeTypeOf(typeHandlePointer);
			}
		}, ANSubjectBodyClassCode.class);
	}

	/**
	 * This method returns NType object associated with the native part of this class. The NType object is unique and
	 * immutable and so you can use on your own risk the == operator instead of the equals method during comparison
	 * with other objects.
	 * @return The NType object associated with native part of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANSubjectBodyClassCodeTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the NType object; release only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Gets the {@link ANSubjectBodyClassCode} with the specified value.
	 */
	public static ANSubjectBodyClassCode get(int value) {
		// Lookup goes through the code map, e.g. get(3) yields SKELETAL.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Native code, not the ordinal. It always equals the constructor argument given to each
	 * constant.
	 */
	private int value;

	private ANSubjectBodyClassCode(int value) {
		this.value = value;
	}

	/**
	 * Gets the value of enum.
	 */
	@Override
	public int getValue() {
		return value;
	}

	private static native int ANSubjectBodyClassCodeTypeOf(HNObjectByReference typeHandlePointer);
}
