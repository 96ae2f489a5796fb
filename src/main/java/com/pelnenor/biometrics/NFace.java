package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * This class represents a face found in an image.
 *
 * @see #getObjects()
 */
public final class NFace extends NBiometric {

	static {
		// Binds this class's native methods to the biometrics library; this must run before any of
		// them is called.
		Native.register(NFace.class, NBiometrics.NATIVE_LIBRARY);
		// Registers NFace with the type map so that native handles of this type are wrapped as
		// NFace.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return NFaceTypeOf(ppType);
			}

		}, NFace.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// claimHandle is false here, unlike the public constructor, which passes true.
				return new NFace(handle, false);
			}

		}, NImage.class, NLAttributes.class, NLTemplate.class);
	}

	/**
	 * This class presents read only collection of face's objects
	 *
	 * @see #getObjects()
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NLAttributes> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				// Maps an owning NFace to its object collection.
				return ((NFace) object).getObjects();
			}
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		protected ObjectCollection(NFace face) {
			super(NLAttributes.class, face);
		}

		@Override
		protected int getNative(HNObject instance, int index, HNObjectByReference w) {
			return NFaceGetObject(instance, index, w);
		}

		@Override
		protected int sizeNative(HNObject instance, IntByReference s) {
			return NFaceGetObjectCount(instance, s);
		}

		@Override
		protected int getAllNative(HNObject instance, NObjectArray<NLAttributes> array, int offset) {
			// Bulk reads of this collection go only through getAllOutNative, which
			// supportsGetAllOut enables; this variant always throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NFaceAddObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NFaceRemoveObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppObjects, IntByReference pCount) {
			return NFaceGetObjects(handle, ppObjects, pCount);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	private static native int NFaceAddObjectsCollectionChanged(HNObject handle, HNCallback collectionChanged);
	private static native int NFaceCreate(HNObjectByReference ppObject);
	private static native int NFaceFromImageAndAttributes(HNObject hImage, HNObject hAttributes, HNObjectByReference object);
	private static native int NFaceGetImage(HNObject hFace, HNObjectByReference object);
	private static native int NFaceGetObject(HNObject hFace, int index, HNObjectByReference object);
	private static native int NFaceGetObjectCount(HNObject hFace, IntByReference pCount);
	private static native int NFaceGetObjects(HNObject hFace, PointerByReference ppObjects, IntByReference pCount);
	private static native int NFaceRemoveObjectsCollectionChanged(HNObject handle, HNCallback collectionChanged);
	private static native int NFaceSetImage(HNObject hFace, HNObject hImage);
	private static native int NFaceTypeOf(HNObjectByReference ppType);

	private static HNObject create() {
		HNObjectByReference out = new HNObjectByReference();
		// NResult.check throws on a failed native call, so a failed create never reaches getValue.
		NResult.check(NFaceCreate(out));
		return out.getValue();
	}

	/**
	 * Returns native type (NType).
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFaceTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// the handle is now owned by the wrapper and must not be released here
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns new instance of NFace with specified NImage and NLAttributes.
	 *
	 * @param image Source image on which the attributes were detected.
	 * @param attributes NLAttributes that represents the face.
	 */
	public static NFace fromImageAndAttributes(NImage image, NLAttributes attributes) {
		HNObjectByReference face = new HNObjectByReference();
		NResult.check(NFaceFromImageAndAttributes(toHandle(image), toHandle(attributes), face));
		HNObject handle = face.getValue();
		// If wrapping throws, the finally block releases the native reference. After a successful
		// wrap the handle is nulled, so the reference is not released twice.
		try {
			NFace result = fromHandle(handle, NFace.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	private final ObjectCollection objects;

	private NFace(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
		// This is set once after the base constructor, so getObjects always returns the same live
		// view of this face.
		objects = new ObjectCollection(this);
	}

	/**
	 * Creates new instance of NFace.
	 */
	public NFace() {
		// The new handle is claimed by this instance.
		this(create(), true);
	}

	/**
	 * Returns the source NImage on which the attributes were detected. Referenced object.
	 */
	public NImage getImage() {
		return getImage(true);
	}

	/**
	 * Returns the source NImage on which the attributes were detected.
	 */
	public NImage getImage(boolean reference) {
		// The reference flag is passed through to fromHandle. The finally block releases the
		// handle only if wrapping fails.
		HNObjectByReference image = new HNObjectByReference();
		NResult.check(NFaceGetImage(getHandle(), image));
		HNObject handle = image.getValue();
		try {
			NImage result = fromHandle(handle, true, reference, NImage.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Sets the source NImage on which the attributes were detected.
	 *
	 * @param image NImage on which the attributes were detected.
	 *
	 * @see NLAttributes
	 */
	public void setImage(NImage image) {
		// A null image is passed as HNObject.NULL rather than dereferenced.
		NResult.check(NFaceSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	/**
	 * Returns read only list of the objects.
	 *
	 * @return List of objects for this face.
	 *
	 * @see NLAttributes
	 */
	public ObjectCollection getObjects() {
		return objects;
	}

}
