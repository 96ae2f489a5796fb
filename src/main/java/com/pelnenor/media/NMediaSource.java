package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;

/**
 * A source of media, such as a file, a url or a device.
 */
public final class NMediaSource extends NExpandableObject {

	static {
		// Binds the natives below before the type map can call the typeOf function.
		Native.register(NMediaSource.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMediaSourceTypeOf(phType);
			}
		}, NMediaSource.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Takes over the reference that comes with the handle.
				return new NMediaSource(handle, false);
			}
		}, NMediaFormat.class, NMediaType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMediaSourceTypeOf(phType));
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

	private NMediaSource(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NMediaSourceTypeOf(HNObjectByReference phType);
}
