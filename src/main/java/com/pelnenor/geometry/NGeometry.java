/*
 * Registers the native point and rectangle types with the type map, pairing each android.graphics
 * class with the NStructure subclass that lays it out in native memory. All the work happens in
 * the static initializer, and the private constructor means the class has no instances.
 */
package com.pelnenor.geometry;

import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The native geometry types: points and rectangles.
 */
public final class NGeometry {

	static {
		// The three natives are bound first, because the type map may call the typeOf callbacks
		// registered next.
		Native.register(NGeometry.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPointTypeOf(phType);
			}
		}, Point.class, NPointData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NRectTypeOf(phType);
			}
		}, Rect.class, NRectData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NRectFTypeOf(phType);
			}
		}, RectF.class, NRectFData.class);
	}

	private NGeometry() {
	}

	private static native int NPointTypeOf(HNObjectByReference phType);

	private static native int NRectTypeOf(HNObjectByReference phType);

	private static native int NRectFTypeOf(HNObjectByReference phType);

}
