/*
 * Ties the integer codes 0 to 3 for image data kinds to a type descriptor from the native library.
 * Loading the class registers the native method with JNA and the enum with NTypeMap; get turns a
 * code back into a constant through a lookup map.
 */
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

public enum FCRImageDataType implements NEnum {
	
	JPEG(0),
	JPEG_2000(1),
	JPEG_2000_LOSSLESS(2),
	/**
	 * PNG, Portable Network Graphics
	 */
	PNG(3);
	
	static {
		Native.register(FCRImageDataType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return FcrImageDataTypeTypeOf(pType);
			}
		}, FCRImageDataType.class);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		// The native result code is checked before the handle is read.
		NResult.check(FcrImageDataTypeTypeOf(nativeType));
		HNObject value = nativeType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			value = null;
			return type;
		} finally {
			// Value is still non-null here only if fromHandle threw, so the handle is released on
			// that path.
			NObject.unref(value);
		}
	}

	private static native int FcrImageDataTypeTypeOf(HNObjectByReference pType);
	
	private static final Map<Integer, FCRImageDataType> lookup = NTypes.getEnumMap(FCRImageDataType.class);
	
	public static FCRImageDataType get(int value) {
		// For example, get(3) returns PNG.
		return NTypes.getEnum(value, lookup);
	}
	
	private int value;
	
	private FCRImageDataType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
