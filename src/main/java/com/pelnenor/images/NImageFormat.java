package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * An image file format, such as a bitmap or a compressed format.
 */
public final class NImageFormat extends NObject {

	static {
		// Binds the natives below before the type map can call the typeOf function.
		Native.register(NImageFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NImageFormatTypeOf(phType);
			}
		}, NImageFormat.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Takes over the reference that comes with the handle.
				return new NImageFormat(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NImageFormatTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	private NImageFormat(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NImageFormatTypeOf(HNObjectByReference phType);
}
