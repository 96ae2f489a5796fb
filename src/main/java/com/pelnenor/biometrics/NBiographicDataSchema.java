/*
 * Wraps a native biographic data schema object. Instances come from three places: the public
 * constructor, which creates a new native schema and owns it; parse or tryParse on a string with
 * an optional format; or the native type map, which wraps existing handles without taking
 * ownership. The element list lives in native memory and is reached through ElementCollection,
 * whose overrides forward each list operation to a native schema function. The static block binds
 * the native methods to the biometrics library before any of them is called.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiographicDataElementData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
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
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NBiographicDataSchema extends NObject {

	static {
		Native.register(NBiographicDataSchema.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(
				new NCore.NativeTypeOf() {

					@Override
					public int typeOf(HNObjectByReference phType) {
						return NBiographicDataSchemaTypeOf(phType);
					}
				}, NBiographicDataSchema.class, new NObject.FromHandle() {

					@Override
					public NObject fromHandle(HNObject hObject) {
						// Wraps a handle supplied through the type map; false means this wrapper
						// does not take ownership, unlike the public constructor.
						return new NBiographicDataSchema(hObject, false);
					}
				}, NBiographicDataElement.class, NDBType.class);
	}

	/**
	 * Returns the raw handle of a fresh native schema; the public constructor passes it to super
	 * with takeOwnership true, so that wrapper owns it.
	 */
	private static HNObject create() {
		HNObjectByReference phHandle = new HNObjectByReference();
		NResult.check(NBiographicDataSchemaCreate(phHandle));
		return phHandle.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiographicDataSchemaTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Ownership passed to the wrapper; only release the handle on failure
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Returns null instead of a schema when the native parser reports failure through the success
	 * flag, while errors from the call itself still pass through NResult.check. The nested finally
	 * blocks dispose both string wrappers in reverse order of creation, even if parsing throws.
	 */
	public static NBiographicDataSchema tryParse(String s, String format) {
		NStringWrapper hString = new NStringWrapper(s);
		try {
			NStringWrapper hFormat = new NStringWrapper(format);
			try {
				BooleanByReference success = new BooleanByReference();
				HNObjectByReference phSchema = new HNObjectByReference();
				NResult.check(NBiographicDataSchemaTryParseN(hString.getHandle(), hFormat.getHandle(), phSchema, success));
				HNObject hSchema = phSchema.getValue();
				try {
					if (success.getValue()) {
						// Clearing hSchema hands the handle to the new schema; when success is
						// false, the finally still releases whatever handle the native call
						// returned.
						NBiographicDataSchema schema = fromHandle(hSchema, NBiographicDataSchema.class);
						hSchema = null;
						return schema;
					}
					return null;
				} finally {
					unref(hSchema);
				}
			} finally {
				hFormat.dispose();
			}
		} finally {
			hString.dispose();
		}
	}

	/**
	 * Uses the same wrapping and release steps as tryParse but has no success flag, so a failed
	 * parse shows up only through NResult.check.
	 */
	public static NBiographicDataSchema parse(String s, String format) {
		NStringWrapper hString = new NStringWrapper(s);
		try {
			NStringWrapper hFormat = new NStringWrapper(format);
			try {
				HNObjectByReference phSchema = new HNObjectByReference();
				NResult.check(NBiographicDataSchemaParseN(hString.getHandle(), hFormat.getHandle(), phSchema));
				HNObject hSchema = phSchema.getValue();
				try {
					NBiographicDataSchema schema = fromHandle(hSchema, NBiographicDataSchema.class);
					hSchema = null;
					return schema;
				} finally {
					unref(hSchema);
				}
			} finally {
				hFormat.dispose();
			}
		} finally {
			hString.dispose();
		}
	}

	public static NBiographicDataSchema parse(String s) {
		return parse(s, null);
	}

	private NBiographicDataSchema(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public NBiographicDataSchema() {
		super(create(), true);
	}

	/**
	 * Created once per schema with this schema as owner; getElements returns this same instance on
	 * every call.
	 */
	private final ElementCollection elements = new ElementCollection(this);
	
	/**
	 * Adapts NStructureCollection to the native element list: each override maps one list
	 * operation onto a native schema function and passes NBiographicDataElementData structures for
	 * element contents. Operations that have no bound native function throw
	 * UnsupportedOperationException.
	 */
	public static final class ElementCollection extends NStructureCollection<NBiographicDataElement, NBiographicDataElementData> {

		ElementCollection(NBiographicDataSchema owner) {
			super(NBiographicDataElement.class, NBiographicDataElementData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, NBiographicDataElementData elementData) {
			return NBiographicDataSchemaGetElement(handle, index, elementData);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NBiographicDataElement, NBiographicDataElementData> elementData, int count) {
			// No native function fills a caller-supplied array here; reading all elements goes
			// through getAllOutNative instead, where the native call fills a pointer and a count.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference elements, IntByReference count) {
			return NBiographicDataSchemaGetElements(handle, elements, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, NBiographicDataElementData elementData) {
			return NBiographicDataSchemaSetElement(handle, index, elementData);
		}

		@Override
		protected int addNative(HNObject handle, NBiographicDataElementData item) {
			// Adding without an index result is not bound; adds go through addWithOutIndexNative,
			// which reports the new element's position in index.
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int addWithOutIndexNative(HNObject handle, NBiographicDataElementData item, IntByReference index) {
			return NBiographicDataSchemaAddElement(handle, item, index);
		}

		/**
		 * This indexed overload inserts at the given position through the native insert function
		 * rather than appending.
		 */
		@Override
		protected int addNative(HNObject handle, int index, NBiographicDataElementData item) {
			return NBiographicDataSchemaInsertElement(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NBiographicDataSchemaGetElementCount(handle, size);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NBiographicDataSchemaGetElementCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NBiographicDataSchemaSetElementCapacity(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NBiographicDataSchemaRemoveElementAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal is not bound; removeNative removes one element per call.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NBiographicDataSchemaClearElements(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are not bound natively, so registering or removing a listener
			// throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns true to match the overrides above: the out-index add and out-pointer get-all
		 * variants are the implemented ones, while plain addNative and getAllNative throw.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	public ElementCollection getElements() {
		return this.elements;
	}

	private static native int NBiographicDataSchemaAddElement(HNObject handle, NBiographicDataElementData element, IntByReference resultIndex);
	private static native int NBiographicDataSchemaClearElements(HNObject handle);
	private static native int NBiographicDataSchemaCreate(HNObjectByReference phHandle);
	private static native int NBiographicDataSchemaGetElement(HNObject handle, int index, NBiographicDataElementData element);
	private static native int NBiographicDataSchemaGetElementCapacity(HNObject handle, IntByReference result);
	private static native int NBiographicDataSchemaGetElementCount(HNObject handle, IntByReference result);
	private static native int NBiographicDataSchemaGetElements(HNObject handle, PointerByReference value, IntByReference length);
	private static native int NBiographicDataSchemaInsertElement(HNObject handle, int index, NBiographicDataElementData element);
	private static native int NBiographicDataSchemaParseN(HNString s, HNString format, HNObjectByReference phSchema);
	private static native int NBiographicDataSchemaRemoveElementAt(HNObject handle, int index);
	private static native int NBiographicDataSchemaSetElement(HNObject handle, int index, NBiographicDataElementData element);
	private static native int NBiographicDataSchemaSetElementCapacity(HNObject handle, int value);
	private static native int NBiographicDataSchemaTryParseN(HNString s, HNString format, HNObjectByReference phSchema, BooleanByReference success);
	private static native int NBiographicDataSchemaTypeOf(HNObjectByReference phType);
}
