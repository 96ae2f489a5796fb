package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * <p>
 * Represents file format information.
 * </p>
 * 
 * @see NType
 */
public final class ANFileFormat {

	static {
		// Registered as a structure, not an object type: ANFileFormatData describes the native
		// layout, and this class holds plain Java fields with no native handle.
		Native.register(ANFileFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference type) {
				return ANFileFormatTypeOf(type);
			}
		}, ANFileFormat.class, ANFileFormatData.class);
	}

	/**
	 * This property gets or sets a file type reference. Returns file type
	 * reference.
	 */
	public String fileType;

	/**
	 * This property gets or sets file decoding instructions information. Returns file decoding
	 * instructions information.
	 */
	public String decodingInstructions;

	/**
	 * Retrieves a native Neurotechnology type of this class.
	 * 
	 * @return a native Neurotechnology type of this class.
	 */
	public static NType nativeTypeOf() {
		NType result;
		HNObjectByReference hRef = new HNObjectByReference();
		NResult.check(ANFileFormatTypeOf(hRef));
		HNObject hObj = hRef.getValue();
		// Nulling hObj after a successful wrap means the finally block only releases the type
		// handle when fromHandle throws.
		try {
			result = NObject.fromHandle(hObj, true, true, NType.class);
			// the handle is owned by the returned object now
			hObj = null;
		} finally {
			NObject.unref(hObj);
		}
		return result;
	}

	/**
	 * Initializes a new instance of this class.
	 */
	public ANFileFormat() {
		// Both fields start as null until the caller assigns them.
		this(null, null);
	}

	/**
	 * Initializes a new instance of this class with the specified file type and decoding
	 * instructions.
	 * 
	 * @param fileType
	 *          a file type.
	 * @param decodingInstructions
	 *          a decoding instructions.
	 */
	public ANFileFormat(String fileType, String decodingInstructions) {
		super();
		// Both values are stored as given, with no validation, and the public fields can be
		// changed afterwards.
		this.fileType = fileType;
		this.decodingInstructions = decodingInstructions;
	}

	// ===========================================================
	// Internal API
	// ===========================================================

	private static native int ANFileFormatTypeOf(HNObjectByReference type);
}
