/*
 * Wraps a native fingerprint view segment object, exposing its finger position, quality,
 * orientation and list of coordinate points to Java. The static initializer binds the private
 * native methods through JNA. It also registers the class with NTypeMap, so native handles of this
 * type can be turned into wrappers. Each getter and setter passes the object's handle to a native
 * function and uses NResult.check to turn a failing result code into an exception before any
 * output is read. Coordinates are reached through a nested collection, created once per wrapper,
 * whose operations forward to the segment's native coordinate functions.
 */
package com.pelnenor.biometrics.standards;

import android.graphics.Point;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Represents FIR or CBEFF fingerprint view segment. Contains information about finger relative to view.
 */
public final class FIRFingerViewSegment extends NObject {

	static {
		// Native.register binds each private static native method of this class to the same-named
		// export of the library. Doing it in the static initializer ensures the binding exists
		// before any instance or static method can call one.
		Native.register(FIRFingerViewSegment.class, NBiometrics.NATIVE_LIBRARY);
		// The registration pairs a native type query with a factory. That factory passes addRef
		// false, so a wrapper built from a handle takes over the reference it is given instead of
		// adding another.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return FirFingerViewSegmentTypeOf(ref);
			}

		}, FIRFingerViewSegment.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new FIRFingerViewSegment(handle, false);
			}

		}, BDIFTypes.class);
	}

	/**
	 * The native call writes the new handle into the reference holder, and the check throws on
	 * failure before getValue is reached. The caller therefore never receives a handle from a
	 * failed create.
	 */
	private static HNObject create() {
		HNObjectByReference segment = new HNObjectByReference();
		NResult.check(FirFingerViewSegmentCreate(segment));
		return segment.getValue();
	}

	/**
	 * Returns the native type descriptor as an NType. The finally block releases the handle only
	 * when fromHandle throws, because the handle variable is cleared once wrapping succeeds.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(FirFingerViewSegmentTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The returned type now owns the handle, so it is only released on failure.
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Built in the constructor with this segment as owner, so getCoordinates returns the same
	 * collection instance for the life of the wrapper.
	 */
	private CoordinateCollection coordinates;

	/**
	 * Shared by the public constructor and the registered factory; addRef tells the base class
	 * whether to add a reference to the given handle.
	 */
	private FIRFingerViewSegment(HNObject handle, boolean addRef) {
		super(handle, addRef);
		coordinates = new CoordinateCollection(this);
	}

	/**
	 * The freshly created handle is wrapped with addRef true.
	 */
	public FIRFingerViewSegment() {
		this(FIRFingerViewSegment.create(), true);
	}

	@Override
	public final FIRFingerView getOwner() {
		return (FIRFingerView) super.getOwner();
	}

	/**
	 * Gets finger position.
	 *
	 * @return Finger position.
	 */
	public BDIFFPPosition getFingerPosition() {
		// The native value arrives as a plain int and is mapped to the enum through
		// BDIFFPPosition.get.
		IntByReference position = new IntByReference();
		NResult.check(FirFingerViewSegmentGetFingerPosition(getHandle(), position));
		return BDIFFPPosition.get(position.getValue());
	}

	/**
	 * Sets finger position.
	 *
	 * @param fingerPosition Finger position.
	 */
	public void setFingerPosition(BDIFFPPosition fingerPosition) {
		// A null fingerPosition fails with NullPointerException at getValue, before the native
		// call is made.
		NResult.check(FirFingerViewSegmentSetFingerPosition(getHandle(), fingerPosition.getValue()));
	}

	/**
	 * Gets finger quality.
	 *
	 * @return Finger quality.
	 */
	public byte getFingerQuality() {
		// Java bytes are signed, so a stored quality above 127 comes back negative; for example,
		// 200 is returned as -56.
		ByteByReference fingerQuality = new ByteByReference();
		NResult.check(FirFingerViewSegmentGetFingerQuality(getHandle(), fingerQuality));
		return fingerQuality.getValue();
	}

	/**
	 * Sets finger quality.
	 *
	 * @param fingerQuality Finger quality.
	 */
	public void setFingerQuality(byte fingerQuality) {
		// The byte is passed through unchanged, so -56 here stores the same bits as 200.
		NResult.check(FirFingerViewSegmentSetFingerQuality(getHandle(), fingerQuality));
	}

	/**
	 * Gets finger orientation.
	 *
	 * @return Finger orientation.
	 */
	public byte getFingerOrientation() {
		// The signed byte rule for quality applies to orientation as well.
		ByteByReference fingerOrientation = new ByteByReference();
		NResult.check(FirFingerViewSegmentGetFingerOrientation(getHandle(), fingerOrientation));
		return fingerOrientation.getValue();
	}

	/**
	 * Sets finger orientation.
	 *
	 * @param fingerOrientation Finger orientation.
	 */
	public void setFingerOrientation(byte fingerOrientation) {
		NResult.check(FirFingerViewSegmentSetFingerOrientation(getHandle(), fingerOrientation));
	}

	/**
	 * Gets the coordinates of the segment.
	 *
	 * @return Collection of the coordinates.
	 */
	public CoordinateCollection getCoordinates() {
		return coordinates;
	}

	private static native int FirFingerViewSegmentGetFingerPosition(HNObject segment, IntByReference value);

	private static native int FirFingerViewSegmentSetFingerPosition(HNObject segment, int value);

	private static native int FirFingerViewSegmentGetFingerQuality(HNObject segment, ByteByReference value);

	private static native int FirFingerViewSegmentSetFingerQuality(HNObject segment, byte value);

	private static native int FirFingerViewSegmentGetCoordinate(HNObject segment, int index, NPointData value);

	private static native int FirFingerViewSegmentSetCoordinate(HNObject segment, int index, NPointData value);

	private static native int FirFingerViewSegmentGetCoordinates(HNObject segment, PointerByReference values, IntByReference valueCount);

	private static native int FirFingerViewSegmentAddCoordinate(HNObject segment, NPointData value, IntByReference index);

	private static native int FirFingerViewSegmentInsertCoordinate(HNObject segment, int index, NPointData value);

	private static native int FirFingerViewSegmentClearCoordinates(HNObject segment);

	private static native int FirFingerViewSegmentGetCoordinateCount(HNObject segment, IntByReference count);

	private static native int FirFingerViewSegmentRemoveCoordinateAt(HNObject segment, int index);

	private static native int FirFingerViewSegmentSetCoordinateCapacity(HNObject segment, int capacity);

	private static native int FirFingerViewSegmentGetCoordinateCapacity(HNObject segment, IntByReference capacity);

	private static native int FirFingerViewSegmentGetFingerOrientation(HNObject segment, ByteByReference value);

	private static native int FirFingerViewSegmentSetFingerOrientation(HNObject segment, byte value);

	private static native int FirFingerViewSegmentCreate(HNObjectByReference segment);

	private static native int FirFingerViewSegmentTypeOf(HNObjectByReference type);

	/**
	 * Adapts the segment's native coordinate list to a Java collection of Point values, using
	 * NPointData as the native structure for each element. Every supported operation calls the
	 * matching segment native function with the handle it is given.
	 */
	public static final class CoordinateCollection extends NStructureCollection<Point, NPointData> {

		protected CoordinateCollection(FIRFingerViewSegment owner) {
			super(Point.class, NPointData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, NPointData value) {
			return FirFingerViewSegmentGetCoordinate(handle, index, value);
		}

		/**
		 * There is no native fill-a-caller-array call, so this variant throws. Bulk reads are
		 * provided by getAllOutNative instead, where the native side returns the array pointer and
		 * element count.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Point, NPointData> values, int valueCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
			return FirFingerViewSegmentGetCoordinates(handle, values, valueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, NPointData value) {
			return FirFingerViewSegmentSetCoordinate(handle, index, value);
		}

		/**
		 * Appending without an index result throws; appending is served by addWithOutIndexNative,
		 * which also reports the index the new point received.
		 */
		@Override
		protected int addNative(HNObject handle, NPointData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NPointData value, IntByReference index) {
			return FirFingerViewSegmentAddCoordinate(handle, value, index);
		}

		/**
		 * An add at a given index maps to native insertion, shifting later points along.
		 */
		@Override
		protected int addNative(HNObject handle, int index, NPointData value) {
			return FirFingerViewSegmentInsertCoordinate(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewSegmentClearCoordinates(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FirFingerViewSegmentGetCoordinateCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return FirFingerViewSegmentGetCoordinateCount(handle, count);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewSegmentRemoveCoordinateAt(handle, index);
		}

		/**
		 * Range removal has no native counterpart here, so points can only be removed one index at
		 * a time through removeNative.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FirFingerViewSegmentSetCoordinateCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * These flags report the optional native paths this collection offers, matching the
		 * overrides above that call native functions rather than throwing.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

}
