/*
 * Wraps a native iris attribute object reached through an HNObject handle. Its position, image
 * index, bounding and crop rectangles, template record and byte-sized quality measures are exposed
 * as getters and setters; each one calls a single registered native function and passes the int
 * result code to NResult.check. Two nested collections expose the inner and outer boundary point
 * lists, mapping NStructureCollection operations onto the matching native point functions with
 * NPointData as the marshalling structure. The static block binds every native method to the
 * biometrics library and registers this type with NTypeMap, so native handles of this type can be
 * wrapped as NEAttributes.
 */
package com.pelnenor.biometrics;

import android.graphics.Point;
import android.graphics.Rect;

import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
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

import java.util.Objects;

public final class NEAttributes extends NBiometricAttributes {

	// ===========================================================
	// Public inner classes
	// ===========================================================

	public static final class OuterBoundaryPointCollection extends NStructureCollection<Point, NPointData> {

		// ===========================================================
		// Private inner classes
		// ===========================================================

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			// ===========================================================
			// Public methods
			// ===========================================================

			public Object transform(NObject object) {
				// Lets the collection framework get the live outer collection from its owning
				// object; the cast assumes the NObject passed in is an NEAttributes.
				return ((NEAttributes)object).getOuterBoundaryPoints();
			}
		}

		// ===========================================================
		// Protected constructor
		// ===========================================================

		protected OuterBoundaryPointCollection(NEAttributes owner) {
			// Point is the Java element type and NPointData is the native structure used to carry
			// each element; owner is the NEAttributes whose outer boundary list this collection
			// reads and writes.
			super(Point.class, NPointData.class, owner);
		}

		// ===========================================================
		// Protected methods
		// ===========================================================

		@Override
		protected int getNative(HNObject owner, int index, NPointData data) {
			// Fills the NPointData supplied by the caller with the point at index; the int
			// returned is a native result code, not the point.
			return NEAttributesGetOuterBoundaryPoint(owner, index, data);
		}

		@Override
		protected int getAllNative(HNObject owner, NStructureArray<Point, NPointData> array, int count) {
			// Not supported here; bulk reads go through getAllOutNative instead, which
			// supportsGetAllOut reports as available.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject owner, com.sun.jna.ptr.PointerByReference array, IntByReference count) {
			// The native side returns both an array pointer and the element count through the two
			// out references, so the caller does not size a buffer beforehand.
			return NEAttributesGetOuterBoundaryPoints(owner, array, count);
		}

		@Override
		protected int setNative(HNObject owner, int index, NPointData data) {
			return NEAttributesSetOuterBoundaryPoint(owner, index, data);
		}

		@Override
		protected int addNative(HNObject owner, NPointData data) {
			// The plain append is not supported; appends go through addWithOutIndexNative, which
			// supportsAddWithOutIndex reports as available.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject owner, NPointData data, IntByReference index) {
			// Appends the point and reports the index it landed at through the index reference.
			return NEAttributesAddOuterBoundaryPoint(owner, data, index);
		}

		@Override
		protected int addNative(HNObject owner, int index, NPointData data) {
			// The three-argument add is an insert at the given index, routed to the native insert
			// function rather than the append function.
			return NEAttributesInsertOuterBoundaryPoint(owner, index, data);
		}

		@Override
		protected int clearNative(HNObject owner) {
			return NEAttributesClearOuterBoundaryPoints(owner);
		}

		@Override
		protected int getCapacityNative(HNObject owner, IntByReference capacity) {
			// Capacity is separate from the element count returned by sizeNative.
			return NEAttributesGetOuterBoundaryPointCapacity(owner, capacity);
		}

		@Override
		protected int sizeNative(HNObject owner, IntByReference count) {
			return NEAttributesGetOuterBoundaryPointCount(owner, count);
		}

		@Override
		protected int removeNative(HNObject owner, int index) {
			return NEAttributesRemoveOuterBoundaryPointAt(owner, index);
		}

		@Override
		protected int removeRangeNative(HNObject owner, int fromIndex, int toIndex) {
			// Range removal is not supported; points can only be removed one index at a time
			// through removeNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject owner, int capacity) {
			return NEAttributesSetOuterBoundaryPointCapacity(owner, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject owner, HNCallback callback) {
			// Registers a native callback for changes to the outer point list; remove it later
			// with removeCollectionChangedNative, passing the same callback.
			return NEAttributesAddOuterBoundaryPointsCollectionChanged(owner, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject owner, HNCallback callback) {
			return NEAttributesRemoveOuterBoundaryPointsCollectionChanged(owner, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// A new transform is returned on each call; it keeps no state of its own.
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsGetAllOut() {
			// This flag and the two below tell the base class that the out-array read, the
			// index-returning append and the change callbacks implemented above are available.
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}
	}

	/**
	 * Mirrors OuterBoundaryPointCollection, but every operation is bound to the inner boundary
	 * native functions, and ObjectToCollection returns the owner's inner collection.
	 */
	public static final class InnerBoundaryPointCollection extends NStructureCollection<Point, NPointData> {

		// ===========================================================
		// Private inner classes
		// ===========================================================

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			// ===========================================================
			// Public methods
			// ===========================================================

			public Object transform(NObject object) {
				return ((NEAttributes)object).getInnerBoundaryPoints();
			}
		}

		// ===========================================================
		// Protected constructor
		// ===========================================================

		protected InnerBoundaryPointCollection(NEAttributes owner) {
			super(Point.class, NPointData.class, owner);
		}

		// ===========================================================
		// Protected methods
		// ===========================================================

		@Override
		protected int getNative(HNObject owner, int index, NPointData data) {
			return NEAttributesGetInnerBoundaryPoint(owner, index, data);
		}

		@Override
		protected int getAllNative(HNObject owner, NStructureArray<Point, NPointData> array, int count) {
			// Not supported; bulk reads use getAllOutNative, reported through supportsGetAllOut.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject owner, com.sun.jna.ptr.PointerByReference array, IntByReference count) {
			return NEAttributesGetInnerBoundaryPoints(owner, array, count);
		}

		@Override
		protected int setNative(HNObject owner, int index, NPointData data) {
			return NEAttributesSetInnerBoundaryPoint(owner, index, data);
		}

		@Override
		protected int addNative(HNObject owner, NPointData data) {
			// The plain append is not supported; appends use addWithOutIndexNative, which returns
			// the new index.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject owner, NPointData data, IntByReference index) {
			return NEAttributesAddInnerBoundaryPoint(owner, data, index);
		}

		@Override
		protected int addNative(HNObject owner, int index, NPointData data) {
			// The three-argument add inserts at index through the native insert function.
			return NEAttributesInsertInnerBoundaryPoint(owner, index, data);
		}

		@Override
		protected int clearNative(HNObject owner) {
			return NEAttributesClearInnerBoundaryPoints(owner);
		}

		@Override
		protected int getCapacityNative(HNObject owner, IntByReference capacity) {
			return NEAttributesGetInnerBoundaryPointCapacity(owner, capacity);
		}

		@Override
		protected int sizeNative(HNObject owner, IntByReference count) {
			return NEAttributesGetInnerBoundaryPointCount(owner, count);
		}

		@Override
		protected int removeNative(HNObject owner, int index) {
			return NEAttributesRemoveInnerBoundaryPointAt(owner, index);
		}

		@Override
		protected int removeRangeNative(HNObject owner, int fromIndex, int toIndex) {
			// Range removal is not supported for inner points either.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject owner, int capacity) {
			return NEAttributesSetInnerBoundaryPointCapacity(owner, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject owner, HNCallback callback) {
			// Registers a native change callback for the inner list; unregister it with the same
			// callback object.
			return NEAttributesAddInnerBoundaryPointsCollectionChanged(owner, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject owner, HNCallback callback) {
			return NEAttributesRemoveInnerBoundaryPointsCollectionChanged(owner, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}
	}

	// ===========================================================
	// Class initialization
	// ===========================================================

	static {
		// Binds every native method declared in this class to the biometrics library; the static
		// initializer runs before any of those methods can be called.
		Native.register(NEAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers two things for this type: how to query its native type handle, and how to wrap
		// a raw handle of that type as an NEAttributes. NIris.class is passed along as well, the
		// same type getOwner casts to.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference refObject) {
				return NEAttributesTypeOf(refObject);

			}
		}, NEAttributes.class, new NObject.FromHandle() {

			@Override
			public NEAttributes fromHandle(HNObject hObject) {
				// Handles wrapped through the type map are created with takeOwnership false.
				return new NEAttributes(hObject, false);
			}
		}, NIris.class);
	}

	/**
	 * Both collections are created once per instance in the constructor and are final, so their
	 * getters always return the same objects.
	 */
	private final InnerBoundaryPointCollection innerBoundaryPoints;
	private final OuterBoundaryPointCollection outerBoundaryPoints;

	// ===========================================================
	// Private native methods
	// ===========================================================

	private static native int NEAttributesGetOuterBoundaryPointCapacity(HNObject handle, IntByReference value);

	/**
	 * Every native function here returns an int result code that the Java wrappers pass to
	 * NResult.check; any outputs come back through the by-reference arguments.
	 */
	private static native int NEAttributesSetOuterBoundaryPointCapacity(HNObject handle, int value);

	private static native int NEAttributesGetOuterBoundaryPointCount(HNObject handle, IntByReference count);

	private static native int NEAttributesClearOuterBoundaryPoints(HNObject handle);

	private static native int NEAttributesInsertOuterBoundaryPoint(HNObject handle, int index, NPointData point);

	private static native int NEAttributesAddOuterBoundaryPoint(HNObject handle, NPointData point, IntByReference index);

	private static native int NEAttributesSetOuterBoundaryPoint(HNObject handle, int index, NPointData point);

	private static native int NEAttributesRemoveOuterBoundaryPointAt(HNObject handle, int index);

	private static native int NEAttributesGetOuterBoundaryPoint(HNObject handle, int index, NPointData point);

	private static native int NEAttributesGetOuterBoundaryPoints(HNObject handle, com.sun.jna.ptr.PointerByReference points, IntByReference count);

	private static native int NEAttributesAddOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NEAttributesRemoveOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NEAttributesGetInnerBoundaryPointCapacity(HNObject handle, IntByReference value);

	private static native int NEAttributesSetInnerBoundaryPointCapacity(HNObject handle, int value);

	private static native int NEAttributesGetInnerBoundaryPointCount(HNObject handle, IntByReference count);

	private static native int NEAttributesClearInnerBoundaryPoints(HNObject handle);

	private static native int NEAttributesInsertInnerBoundaryPoint(HNObject handle, int index, NPointData point);

	private static native int NEAttributesAddInnerBoundaryPoint(HNObject handle, NPointData point, IntByReference index);

	private static native int NEAttributesSetInnerBoundaryPoint(HNObject handle, int index, NPointData point);

	private static native int NEAttributesRemoveInnerBoundaryPointAt(HNObject handle, int index);

	private static native int NEAttributesGetInnerBoundaryPoint(HNObject handle, int index, NPointData point);

	private static native int NEAttributesGetInnerBoundaryPoints(HNObject handle, com.sun.jna.ptr.PointerByReference points, IntByReference count);

	private static native int NEAttributesAddInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NEAttributesRemoveInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);

	/**
	 * The two availability flags have only getter functions declared, so they can be read but not
	 * set from this class.
	 */
	private static native int NEAttributesIsInnerBoundaryAvailable(HNObject handle, BooleanByReference value);

	private static native int NEAttributesIsOuterBoundaryAvailable(HNObject handle, BooleanByReference value);

	/**
	 * Quality measures travel as single bytes; a Java byte is signed, so a native value above 127,
	 * such as 200, reads back as -56.
	 */
	private static native int NEAttributesSetGrayScaleUtilisation(HNObject handle, byte value);

	private static native int NEAttributesSetIrisRadius(HNObject handle, byte value);

	private static native int NEAttributesSetPupilToIrisRatio(HNObject handle, byte value);

	private static native int NEAttributesSetIrisPupilConcentricity(HNObject handle, byte value);

	private static native int NEAttributesSetMarginAdequacy(HNObject handle, byte value);

	private static native int NEAttributesSetSharpness(HNObject handle, byte value);

	private static native int NEAttributesSetInterlace(HNObject handle, byte value);

	private static native int NEAttributesSetNoCosmeticLensesConfidence(HNObject handle, byte value);

	private static native int NEAttributesGetGrayScaleUtilisation(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetIrisRadius(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetPupilToIrisRatio(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetIrisPupilConcentricity(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetMarginAdequacy(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetSharpness(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetInterlace(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetNoCosmeticLensesConfidence(HNObject handle, ByteByReference value);

	private static native int NEAttributesGetPosition(HNObject handle, IntByReference value);

	private static native int NEAttributesSetPosition(HNObject handle, int value);

	private static native int NEAttributesGetImageIndex(HNObject handle, IntByReference value);

	private static native int NEAttributesSetImageIndex(HNObject handle, int value);

	private static native int NEAttributesGetBoundingRect(HNObject handle, NRectData value);

	private static native int NEAttributesSetBoundingRect(HNObject handle, NRectData value);

	private static native int NEAttributesGetCropRect(HNObject handle, NRectData value);

	private static native int NEAttributesSetCropRect(HNObject handle, NRectData value);

	private static native int NEAttributesGetTemplate(HNObject handle, HNObjectByReference value);

	private static native int NEAttributesSetTemplate(HNObject handle, HNObject value);

	private static native int NEAttributesGetUsableIrisArea(HNObject handle, ByteByReference value);

	private static native int NEAttributesSetUsableIrisArea(HNObject handle, byte value);

	private static native int NEAttributesGetIrisScleraContrast(HNObject handle, ByteByReference value);

	private static native int NEAttributesSetIrisScleraContrast(HNObject handle, byte value);

	private static native int NEAttributesGetIrisPupilContrast(HNObject handle, ByteByReference value);

	private static native int NEAttributesSetIrisPupilContrast(HNObject handle, byte value);

	private static native int NEAttributesGetPupilBoundaryCircularity(HNObject handle, ByteByReference value);

	private static native int NEAttributesSetPupilBoundaryCircularity(HNObject handle, byte value);

	/**
	 * Supplies the native type handle used by both nativeTypeOf and the type map registration.
	 */
	private static native int NEAttributesTypeOf(HNObjectByReference typeHandle);

	/**
	 * Two creation functions: one takes a position code, and the other takes no arguments.
	 */
	private static native int NEAttributesCreate(int position, HNObjectByReference handle);

	private static native int NEAttributesCreateEx(HNObjectByReference handle);

	// ===========================================================
	// Static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		// Fetches the native type handle and wraps it as an NType that takes ownership. Setting
		// type to null after wrapping hands the handle to the returned object, so the finally
		// block passes a non-null handle to unref only when fromHandle throws.
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NEAttributesTypeOf(typeRef));
		HNObject type = typeRef.getValue();
		try {
			NType value = fromHandle(type, true, true, NType.class);
			// ownership has passed to the returned object
			type = null;
			return value;
		} finally {
			unref(type);
		}
	}

	private static HNObject create(NEPosition position) {
		// A null position fails with NullPointerException before any native call is made.
		Objects.requireNonNull(position, "position"); //$NON-NLS-1$
		HNObjectByReference refHandle = new HNObjectByReference();
		// The enum is passed as its int code; refHandle is read only after NResult.check has
		// accepted the result code.
		NResult.check(NEAttributesCreate(position.getValue(), refHandle));
		return refHandle.getValue();
	}

	private static HNObject create() {
		HNObjectByReference refHandle = new HNObjectByReference();
		// Uses the parameterless native creator, so this path sets no position at creation time.
		NResult.check(NEAttributesCreateEx(refHandle));
		return refHandle.getValue();
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private NEAttributes(HNObject handle, boolean takeOwnership) {
		// Both collections are built here for every wrapper, including the ones the type map
		// creates with takeOwnership false.
		super(handle, takeOwnership);
		innerBoundaryPoints = new InnerBoundaryPointCollection(this);
		outerBoundaryPoints = new OuterBoundaryPointCollection(this);
	}

	// ===========================================================
	// Public constructors
	// ===========================================================

	public NEAttributes(NEPosition position) {
		// The new native object is owned by this wrapper (takeOwnership true).
		this(create(position), true);
	}

	public NEAttributes() {
		// Same as the position constructor, but with no position supplied at creation.
		this(create(), true);
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public NIris getOwner() {
		// Narrows the base owner to NIris; a null owner is returned as null, and any other owner
		// type throws ClassCastException.
		return (NIris) super.getOwner();
	}

	public NEPosition getPosition() {
		IntByReference position = new IntByReference();
		NResult.check(NEAttributesGetPosition(getHandle(), position));
		// setPosition stores NEPosition.getValue(), and the int read back here is mapped to a
		// constant again through NEPosition.get.
		return NEPosition.get(position.getValue());
	}

	public void setPosition(NEPosition value) {
		// A null position is rejected before reaching native code.
		Objects.requireNonNull(value, "value");
		NResult.check(NEAttributesSetPosition(getHandle(), value.getValue()));
	}

	public int getImageIndex() {
		IntByReference imageIndex = new IntByReference();
		NResult.check(NEAttributesGetImageIndex(getHandle(), imageIndex));
		return imageIndex.getValue();
	}

	public void setImageIndex(int value) {
		NResult.check(NEAttributesSetImageIndex(getHandle(), value));
	}

	public Rect getBoundingRect() {
		NRectData rect = new NRectData();
		try {
			// The temporary NRectData is disposed in finally whether or not the call fails;
			// getObject builds the Rect before that disposal.
			NResult.check(NEAttributesGetBoundingRect(getHandle(), rect));
			return rect.getObject();
		} finally {
			rect.dispose();
		}
	}

	public void setBoundingRect(Rect value) {
		NRectData rect = new NRectData();
		try {
			// The Rect is copied into the structure before the native call; the structure is
			// disposed even if setObject or the call throws.
			rect.setObject(value);
			NResult.check(NEAttributesSetBoundingRect(getHandle(), rect));
		} finally {
			rect.dispose();
		}
	}

	public Rect getCropRect() {
		NRectData rect = new NRectData();
		try {
			// The crop rectangle uses the same temporary-structure pattern as the bounding
			// rectangle.
			NResult.check(NEAttributesGetCropRect(getHandle(), rect));
			return rect.getObject();
		} finally {
			rect.dispose();
		}
	}

	public void setCropRect(Rect value) {
		NRectData rect = new NRectData();
		try {
			rect.setObject(value);
			NResult.check(NEAttributesSetCropRect(getHandle(), rect));
		} finally {
			rect.dispose();
		}
	}

	public NERecord getTemplate() {
		// By default the caller takes ownership of the returned record's handle.
		return getTemplate(true);
	}

	public NERecord getTemplate(boolean takeOwnership) {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NEAttributesGetTemplate(getHandle(), typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			// With takeOwnership false, the NERecord wraps the handle without owning it. In either
			// case the local is nulled after wrapping, so the finally block unrefs a handle only
			// when fromHandle throws.
			NERecord value = fromHandle(typeHandle, true, takeOwnership, NERecord.class);
			// ownership has passed to the returned object
			typeHandle = null;
			return value;
		} finally {
			unref(typeHandle);
		}
	}

	public void setTemplate(NERecord value) {
		NResult.check(NEAttributesSetTemplate(getHandle(), toHandle(value)));
	}

	public byte getUsableIrisArea() {
		ByteByReference usableIrisArea = new ByteByReference();
		NResult.check(NEAttributesGetUsableIrisArea(getHandle(), usableIrisArea));
		// Returned as a signed byte; use getUsableIrisArea() & 0xFF to get a value between 0 and
		// 255, for example -56 & 0xFF = 200.
		return usableIrisArea.getValue();
	}

	public void setUsableIrisArea(byte value) {
		NResult.check(NEAttributesSetUsableIrisArea(getHandle(), value));
	}

	public byte getIrisScleraContrast() {
		ByteByReference irisScleraContrast = new ByteByReference();
		NResult.check(NEAttributesGetIrisScleraContrast(getHandle(), irisScleraContrast));
		return irisScleraContrast.getValue();
	}

	public void setIrisScleraContrast(byte value) {
		NResult.check(NEAttributesSetIrisScleraContrast(getHandle(), value));
	}

	public byte getIrisPupilContrast() {
		ByteByReference irisPupilContrast = new ByteByReference();
		NResult.check(NEAttributesGetIrisPupilContrast(getHandle(), irisPupilContrast));
		return irisPupilContrast.getValue();
	}

	public void setIrisPupilContrast(byte value) {
		NResult.check(NEAttributesSetIrisPupilContrast(getHandle(), value));
	}

	public byte getPupilBoundaryCircularity() {
		ByteByReference pupilBoundaryCircularity = new ByteByReference();
		NResult.check(NEAttributesGetPupilBoundaryCircularity(getHandle(), pupilBoundaryCircularity));
		return pupilBoundaryCircularity.getValue();
	}

	public void setPupilBoundaryCircularity(byte value) {
		NResult.check(NEAttributesSetPupilBoundaryCircularity(getHandle(), value));
	}

	public byte getGrayScaleUtilisation() {
		ByteByReference grayScaleUtilisation = new ByteByReference();
		NResult.check(NEAttributesGetGrayScaleUtilisation(getHandle(), grayScaleUtilisation));
		return grayScaleUtilisation.getValue();
	}

	/**
	 * This overload takes a byte, writes it through NEAttributesSetGrayScaleUtilisation and
	 * returns nothing.
	 */
	public void getGrayScaleUtilisation(byte value) {
		NResult.check(NEAttributesSetGrayScaleUtilisation(getHandle(), value));
	}

	public byte getIrisRadius() {
		ByteByReference irisRadius = new ByteByReference();
		NResult.check(NEAttributesGetIrisRadius(getHandle(), irisRadius));
		// Signed like the other byte measures, so apply & 0xFF when comparing against values above
		// 127.
		return irisRadius.getValue();
	}

	public void setIrisRadius(byte value) {
		NResult.check(NEAttributesSetIrisRadius(getHandle(), value));
	}

	public byte getPupilToIrisRatio() {
		ByteByReference pupilToIrisRatio = new ByteByReference();
		NResult.check(NEAttributesGetPupilToIrisRatio(getHandle(), pupilToIrisRatio));
		return pupilToIrisRatio.getValue();
	}

	public void setPupilToIrisRatio(byte value) {
		NResult.check(NEAttributesSetPupilToIrisRatio(getHandle(), value));
	}

	public byte getIrisPupilConcentricity() {
		ByteByReference irisPupilConcentricity = new ByteByReference();
		NResult.check(NEAttributesGetIrisPupilConcentricity(getHandle(), irisPupilConcentricity));
		return irisPupilConcentricity.getValue();
	}

	public void setIrisPupilConcentricity(byte value) {
		NResult.check(NEAttributesSetIrisPupilConcentricity(getHandle(), value));
	}

	public byte getMarginAdequacy() {
		ByteByReference marginAdequacy = new ByteByReference();
		NResult.check(NEAttributesGetMarginAdequacy(getHandle(), marginAdequacy));
		return marginAdequacy.getValue();
	}

	public void setMarginAdequacy(byte value) {
		NResult.check(NEAttributesSetMarginAdequacy(getHandle(), value));
	}

	public byte getSharpness() {
		ByteByReference sharpness = new ByteByReference();
		NResult.check(NEAttributesGetSharpness(getHandle(), sharpness));
		return sharpness.getValue();
	}

	public void setSharpness(byte value) {
		NResult.check(NEAttributesSetSharpness(getHandle(), value));
	}

	public byte getInterlace() {
		ByteByReference interlace = new ByteByReference();
		NResult.check(NEAttributesGetInterlace(getHandle(), interlace));
		return interlace.getValue();
	}

	public void setInterlace(byte value) {
		NResult.check(NEAttributesSetInterlace(getHandle(), value));
	}

	public byte getNoCosmeticLensesConfidence() {
		ByteByReference noCosmeticLensesConfidence = new ByteByReference();
		NResult.check(NEAttributesGetNoCosmeticLensesConfidence(getHandle(), noCosmeticLensesConfidence));
		return noCosmeticLensesConfidence.getValue();
	}

	public void setNoCosmeticLensesConfidence(byte value) {
		NResult.check(NEAttributesSetNoCosmeticLensesConfidence(getHandle(), value));
	}

	public boolean isInnerBoundaryAvailable() {
		BooleanByReference innerBoundaryAvailable = new BooleanByReference();
		NResult.check(NEAttributesIsInnerBoundaryAvailable(getHandle(), innerBoundaryAvailable));
		// Reports only the native availability flag; the inner point list itself is read through
		// getInnerBoundaryPoints.
		return innerBoundaryAvailable.getValue();
	}

	public boolean isOuterBoundaryAvailable() {
		BooleanByReference outerBoundaryAvailable = new BooleanByReference();
		NResult.check(NEAttributesIsOuterBoundaryAvailable(getHandle(), outerBoundaryAvailable));
		return outerBoundaryAvailable.getValue();
	}

	public InnerBoundaryPointCollection getInnerBoundaryPoints() {
		// Returns the same instance on every call; reads and writes through it go to the native
		// object by way of the native point functions.
		return innerBoundaryPoints;
	}

	public OuterBoundaryPointCollection getOuterBoundaryPoints() {
		return outerBoundaryPoints;
	}

}
