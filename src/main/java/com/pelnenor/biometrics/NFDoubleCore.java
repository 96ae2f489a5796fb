package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFDoubleCoreData;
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
 * Represents a double core.
 *
 * <p>
 * In some fingerprint types two cores can be extracted (double loop whorl, whorl and accidental
 * fingerprint classes) close to each other. They are called as double core. Usually, only one core
 * is extracted but in the case of double core, two core points should be reported.
 * </p>
 *
 * @see NFCore
 * @see NFDelta
 */
public final class NFDoubleCore {
	
	/** Double core's x coordinate in finger image  */
	public short x;
	/** Double core's y coordinate in finger image  */
	public short y;
	
    /**
     * Native formatter; the handle it returns through pvRet is owned by the caller and freed in
     * toString(String).
     */
    private static native int NFDoubleCoreToStringN(NFDoubleCoreData data, HNString strValue, HNStringByReference pvRet);
	
    static {
        // Binding must precede addStructure, since the typeOf callback calls the native
        // NFDoubleCoreTypeOf.
        Native.register(NFDoubleCore.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NFDoubleCoreTypeOf(reference);
			}
		}, NFDoubleCore.class, NFDoubleCoreData.class);
        Native.register(NFDoubleCore.class, NBiometrics.NATIVE_LIBRARY);
    }
    private static native int NFDoubleCoreTypeOf(HNObjectByReference pType);
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFDoubleCoreTypeOf(hType));
		HNObject hTypeHandle = hType.getValue();
		// If fromHandle throws, the handle is released here. After success it belongs to the
		// NType, so the local is nulled to skip the release.
		try {
			NType type = NObject.fromHandle(hTypeHandle, true, true, NType.class);
			// the returned type now owns the handle
			hTypeHandle = null;
			return type;
		} finally {
			NObject.unref(hTypeHandle);
		}
	}
	
	/**
	 * Constructs empty <code>NFDoubleCore</code> object.
	 */
	public NFDoubleCore() {
		// The casts are needed because int literals do not convert to short parameters.
		this((short) 0, (short) 0);
	}

	/**
	 * Constructs <code>NFDoubleCore</code> object.
	 * 
	 * @param x the value for the x coordinate of the double core.
	 * @param y the value for the y coordinate of the double core.
	 */
	public NFDoubleCore(short x, short y) {
		// A double core carries only a position; unlike NFCore it has no angle field.
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		NStringWrapper wFormat = new NStringWrapper(format);
		try {
			NFDoubleCoreData data = new NFDoubleCoreData();
			try {
				// Loads the current x and y into the native structure; the string reflects them at
				// call time.
				data.setObject(this);
				HNStringByReference phstr = new HNStringByReference();
				NResult.check(NFDoubleCoreToStringN(data, wFormat.getHandle(), phstr));
				HNString phstrValue = phstr.getValue();
				try {
					return NTypes.toString(phstrValue);
				} finally {
					NTypes.free(phstrValue);
				}
			} finally {
				data.dispose();
			}
		} finally {
			wFormat.dispose();
		}
	}

}
