/*
 * Wraps a native fingerprint-attributes object so that Java code reads and writes it through JNA
 * calls, converting between Java values (enums, Rect, float, byte, short) and native ints, bytes
 * and structs. Status codes from the native calls in the getters, setters and create helpers go
 * through NResult.check, which turns failures into exceptions. The static block binds the native
 * methods and registers this class in NTypeMap, so native handles of this type are wrapped as
 * NFAttributes. PossiblePositionCollection views the object's list of possible finger positions as
 * an NFPosition collection, forwarding its supported operations to the native position calls.
 */
package com.pelnenor.biometrics;

import android.graphics.Rect;

import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Provides attributes of an {@link NFrictionRidge}.
 */
public final class NFAttributes extends NBiometricAttributes {

	/**
	 * Represents collection of possible position for {@link NFAttributes}.
	 */
	public static final class PossiblePositionCollection extends NEnumCollection<NFPosition> {

		/**
		 * Passes NFPosition as the element enum and this attributes object as owner; each override
		 * below forwards its handle, index and value directly to one native call and returns the
		 * raw status code unchecked.
		 */
		protected PossiblePositionCollection(NFAttributes owner) {
			super(NFPosition.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference value) {
			// Reads one position at index; the native side writes its int value into value, which
			// the base class maps to NFPosition.
			return NFAttributesGetPossiblePosition(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NFPosition> items, int count) {
			// Bulk reads into a caller-supplied array are not available; reading everything at
			// once uses getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference uValues, IntByReference count) {
			// The native side fills uValues with a pointer to the positions and count with how
			// many there are.
			return NFAttributesGetPossiblePositions(handle, uValues, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return NFAttributesSetPossiblePosition(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, int value) {
			// Appending without an index result is not available; adding goes through
			// addWithOutIndexNative, which also reports where the new entry landed through
			// puIndex.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference puIndex) {
			return NFAttributesAddPossiblePosition(handle, value, puIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, int value) {
			// Inserting at a given index maps to the native insert.
			return NFAttributesInsertPossiblePosition(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference puIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFAttributesClearPossiblePositions(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Capacity can be neither read nor set for this collection; setCapacityNative below
			// throws as well.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NFAttributesGetPossiblePositionCount(handle, count);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFAttributesRemovePossiblePositionAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject object, HNCallback hNotifyCollectionChanged) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject object, HNCallback hNotifyCollectionChanged) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsGetAll() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Asks the native library for the type handle and wraps it as an NType; if wrapping throws,
	 * the handle is released before rethrowing, so a failed wrap does not keep the reference.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFAttributesTypeOf(phType));
		HNObject handle = phType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	private static native int NFAttributesTypeOf(HNObjectByReference phType);

	static {
		// Binds every private native method in this class to the biometrics library; running in
		// the static initializer means the binding is done before any of those methods can be
		// called.
		Native.register(NFAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type-of callback together with a factory, so a native handle whose type
		// matches is turned into an NFAttributes by the factory below.
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFAttributesTypeOf(phType);
			}
		}, NFAttributes.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incRef, so the wrapper takes the handle without adding another
				// reference.
				return new NFAttributes(handle, false);
			}
		}, NFrictionRidge.class);
	}

	private static native int NFAttributesCreate(int impressionType, int position, HNObjectByReference phAttributes);

	/**
	 * Both arguments are checked for null before any native call; each enum is then passed as its
	 * int value from getValue.
	 */
	private static HNObject create(NFImpressionType impressionType, NFPosition position) {
		if (impressionType == null)
			throw new NullPointerException("impressionType");
		if (position == null)
			throw new NullPointerException("position");
		HNObjectByReference phAttributes = new HNObjectByReference();
		NResult.check(NFAttributesCreate(impressionType.getValue(), position.getValue(), phAttributes));
		return phAttributes.getValue();
	}

	private static native int NFAttributesCreateEx(HNObjectByReference phAttributes);

	private static HNObject create() {
		HNObjectByReference phAttributes = new HNObjectByReference();
		NResult.check(NFAttributesCreateEx(phAttributes));
		return phAttributes.getValue();
	}

	private NFAttributes(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Creates a new instance of the {@link NFAttributes}.
	 */
	public NFAttributes() {
		this(create(), true);
	}

	/**
	 * Creates {@link NFAttributes} with specified impression type and position.
	 * 
	 * @param impressionType Impression type of finger.
	 * @param position Template finger position.
	 */
	public NFAttributes(NFImpressionType impressionType, NFPosition position) {
		this(create(impressionType, position), true);
	}

	/**
	 * Returns the owner {@link NFrictionRidge} instance
	 * @return owner the {@link NFrictionRidge} instance
	 */
	@Override
	public NFrictionRidge getOwner() {
		// The cast throws ClassCastException if the owner set by the base class is not an
		// NFrictionRidge.
		return (NFrictionRidge) super.getOwner();
	}

	private static native int NFAttributesGetImpressionType(HNObject handle, IntByReference impressionType);

	public NFImpressionType getImpressionType() {
		IntByReference impressionType = new IntByReference();
		NResult.check(NFAttributesGetImpressionType(getHandle(), impressionType));
		// The native int is mapped back to the enum with NFImpressionType.get; the other enum
		// getters follow the same pattern.
		return NFImpressionType.get(impressionType.getValue());
	}

	private static native int NFAttributesSetImpressionType(HNObject handle, int impressionType);

	public void setImpressionType(NFImpressionType value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(NFAttributesSetImpressionType(getHandle(), value.getValue()));
	}

	private static native int NFAttributesGetPosition(HNObject handle, IntByReference position);

	public NFPosition getPosition() {
		IntByReference position = new IntByReference();
		NResult.check(NFAttributesGetPosition(getHandle(), position));
		return NFPosition.get(position.getValue());
	}

	private static native int NFAttributesSetPosition(HNObject handle, int position);

	public void setPosition(NFPosition value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(NFAttributesSetPosition(getHandle(), value.getValue()));
	}

	private static native int NFAttributesGetImageIndex(HNObject handle, IntByReference imageIndex);

	public int getImageIndex() {
		IntByReference imageIndex = new IntByReference();
		NResult.check(NFAttributesGetImageIndex(getHandle(), imageIndex));
		return imageIndex.getValue();
	}

	private static native int NFAttributesSetImageIndex(HNObject handle, int imageIndex);

	public void setImageIndex(int value) {
		NResult.check(NFAttributesSetImageIndex(getHandle(), value));
	}

	private static native int NFAttributesGetBoundingRect(HNObject handle, NRectData pValue);

	/**
	 * NRectData is a native-backed struct; getObject builds the Rect before the finally block
	 * disposes the struct, and the dispose also runs when NResult.check throws.
	 */
	public Rect getBoundingRect() {
		NRectData boundingRect = new NRectData();
		try {
			NResult.check(NFAttributesGetBoundingRect(getHandle(), boundingRect));
			return boundingRect.getObject();
		} finally {
			boundingRect.dispose();
		}
	}

	private static native int NFAttributesSetBoundingRect(HNObject handle, NRectData value);

	/**
	 * The Rect is written into a temporary struct, which is passed to the native setter and then
	 * disposed in finally whether or not the call succeeds.
	 */
	public void setBoundingRect(Rect value) {
		NRectData boundingRect = new NRectData();
		try {
			boundingRect.setObject(value);
			NResult.check(NFAttributesSetBoundingRect(getHandle(), boundingRect));
		} finally {
			boundingRect.dispose();
		}
	}

	private static native int NFAttributesGetRotation(HNObject handle, FloatByReference phAttributes);

	public float getRotation() {
		FloatByReference rotation = new FloatByReference();
		NResult.check(NFAttributesGetRotation(getHandle(), rotation));
		return rotation.getValue();
	}

	private static native int NFAttributesSetRotation(HNObject handle, float rotation);

	public void setRotation(float value) {
		NResult.check(NFAttributesSetRotation(getHandle(), value));
	}

	private static native int NFAttributesGetPatternClass(HNObject handle, IntByReference patternClass);

	public NFPatternClass getPatternClass() {
		IntByReference patternClass = new IntByReference();
		NResult.check(NFAttributesGetPatternClass(getHandle(), patternClass));
		return NFPatternClass.get(patternClass.getValue());
	}

	private static native int NFAttributesSetPatternClass(HNObject handle, int value);

	public void setPatternClass(NFPatternClass nfpc) {
		if (nfpc == null)
			throw new NullPointerException("value");
		NResult.check(NFAttributesSetPatternClass(getHandle(), nfpc.getValue()));
	}

	private static native int NFAttributesGetPatternClassConfidence(HNObject handle, ByteByReference patternClassConfidence);

	/**
	 * Returns the raw signed byte, so stored values above 127 come back negative, unlike getNFIQ
	 * and getPresentationAttackDetectionConfidence, which mask to 0..255.
	 */
	public byte getPatternClassConfidence() {
		ByteByReference patternClassConfidence = new ByteByReference();
		NResult.check(NFAttributesGetPatternClassConfidence(getHandle(), patternClassConfidence));
		return patternClassConfidence.getValue();
	}

	private static native int NFAttributesSetPatternClassConfidence(HNObject handle, byte nfrc);

	public void setPatternClassConfidence(byte value) {
		NResult.check(NFAttributesSetPatternClassConfidence(getHandle(), value));
	}

	private static native int NFAttributesGetNfiqQuality(HNObject handle, IntByReference nfiqQuality);

	public NFIQQuality getNFIQQuality() {
		IntByReference quality = new IntByReference();
		NResult.check(NFAttributesGetNfiqQuality(getHandle(), quality));
		return NFIQQuality.get(quality.getValue());
	}

	private static native int NFAttributesSetNfiqQuality(HNObject handle, int nfiqQuality);

	public void setNFIQQuality(NFIQQuality value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(NFAttributesSetNfiqQuality(getHandle(), value.getValue()));
	}

	private static native int NFAttributesGetNfiq(HNObject handle, short version, ByteByReference nfiq);

	/**
	 * A null version throws NullPointerException at version.getValue(); masking with 0xFF makes a
	 * stored byte of -1 come back as 255 instead of -1.
	 */
	public short getNFIQ(NVersion version) {
		ByteByReference quality = new ByteByReference();
		NResult.check(NFAttributesGetNfiq(getHandle(), version.getValue(), quality));
		return (short) (quality.getValue() & 0xFF);
	}

	private static native int NFAttributesSetNfiq(HNObject handle, short version, byte nfiq);

	public void setNFIQ(NVersion version, short quality) {
		// The check accepts any value from 0 to 255, the range of an unsigned byte; the cast keeps
		// the low 8 bits, so 200 is passed as (byte) -56, the same bit pattern.
		if (quality < 0 || quality > 0xFF) {
			throw new IllegalArgumentException("quality must be in range [0..100, 254, 255].");
		}
		NResult.check(NFAttributesSetNfiq(getHandle(), version.getValue(), (byte) quality));
	}

	private static native int NFAttributesGetPresentationAttackDetectionConfidence(HNObject handle, ByteByReference value);

	/**
	 * Gets the presentation attack detection (PAD) confidence: 0-100, 254 or 255.
	 * 
	 * @return The presentation attack detection (PAD) confidence.
	 */
	public short getPresentationAttackDetectionConfidence() {
		ByteByReference value = new ByteByReference();
		NResult.check(NFAttributesGetPresentationAttackDetectionConfidence(getHandle(), value));
		// Masks the signed byte to 0..255, so a stored 254 is returned as 254 instead of -2.
		return (short) (value.getValue() & 0xFF);
	}

	private static native int NFAttributesSetPresentationAttackDetectionConfidence(HNObject handle, byte value);

	/**
	 * Sets the presentation attack detection (PAD) confidence: 0-100, 254 or 255.
	 * 
	 * @param value The presentation attack detection (PAD) confidence.
	 */
	public void setPresentationAttackDetectionConfidence(short value) {
		// Allows 0..100 plus 254 and 255: for 150 the range test fails and it equals neither
		// special value, so it throws; 254 fails the range test but matches 254, so it passes.
		if ((value < 0 || value > 100) && value != 254 && value != 255) {
			throw new IllegalArgumentException("confidence must be in range [0..100, 254, 255].");
		}
		// The cast keeps the bit pattern, so 255 is sent as (byte) -1 and read back as 255 by the
		// masked getter.
		NResult.check(NFAttributesSetPresentationAttackDetectionConfidence(getHandle(), (byte) value));
	}

	private static native int NFAttributesGetTemplate(HNObject handle, HNObjectByReference phAttributes);

	/**
	 * Defaults create to true, so a wrapper may be built for the native record handle.
	 */
	public NFRecord getTemplate() {
		return getTemplate(true);
	}

	/**
	 * The create flag is forwarded to fromHandle; if wrapping throws, the fetched handle is
	 * released before rethrowing.
	 */
	public NFRecord getTemplate(boolean create) {
		HNObjectByReference phTemplate = new HNObjectByReference();
		NResult.check(NFAttributesGetTemplate(getHandle(), phTemplate));
		HNObject handle = phTemplate.getValue();
		NFRecord record;
		try {
			record = fromHandle(handle, true, create, NFRecord.class);
		} catch (Throwable e) {
			unref(handle);
			throw e;
		}
		unref(null);
		return record;
	}

	private static native int NFAttributesSetTemplate(HNObject handle, HNObject hTemplate);

	public void setTemplate(NFRecord value) {
		// The record is converted to its native handle with toHandle and stored on the native
		// attributes object.
		NResult.check(NFAttributesSetTemplate(getHandle(), toHandle(value)));
	}

	/**
	 * Collection of possible positions of the finger.
	 */
	private final PossiblePositionCollection possiblePositions = new PossiblePositionCollection(this);

	/**
	 * Returns the same collection instance on every call; it reads live native state through this
	 * object's handle rather than holding its own copy.
	 */
	public final PossiblePositionCollection getPossiblePositions() {
		return possiblePositions;
	}

	/**
	 * These native calls back PossiblePositionCollection; the collection's overrides are the only
	 * callers shown.
	 */
	private static native int NFAttributesGetPossiblePositionCount(HNObject handle, IntByReference count);

	private static native int NFAttributesClearPossiblePositions(HNObject handle);

	private static native int NFAttributesAddPossiblePosition(HNObject handle, int position, IntByReference puIndex);

	private static native int NFAttributesInsertPossiblePosition(HNObject handle, int index, int position);

	private static native int NFAttributesGetPossiblePositions(HNObject handle, PointerByReference pPositions, IntByReference positionsCount);

	private static native int NFAttributesRemovePossiblePositionAt(HNObject handle, int index);

	private static native int NFAttributesSetPossiblePosition(HNObject handle, int index, int position);

	private static native int NFAttributesGetPossiblePosition(HNObject handle, int index, IntByReference position);
}
