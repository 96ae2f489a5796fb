/*
 * Wraps a native record object from the biometrics library through JNA and exposes its fields to
 * Java. The static block binds the private native methods and registers the class with the type
 * map. Constructors get a native handle either by creating an empty record of a given version or
 * by decoding serialized bytes, and the instance accessors read or write phrase id, CBEFF product
 * type, quality, SNR and two feature flags on that handle. A parallel set of static methods reads
 * the same values, the size or the validity straight from serialized bytes without building an
 * object. Every native call returns a status code that NResult.check turns into an exception, and
 * out-values come back through JNA by-reference holders.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

public class NSRecord extends NObject implements Cloneable {

	static {
		// Binds each private static native method in this class to the same-named export of the
		// biometrics library; because this sits in the static initializer, it runs before any
		// native call in the class.
		Native.register(NSRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type lookup and a factory so that a raw handle of this type can be
		// wrapped as an NSRecord; the factory passes shouldDispose false, unlike the public
		// constructors, which pass true.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NSRecordTypeOf(hType);
			}
		}, NSRecord.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSRecord(handle, false);
			}
		}, NSTemplate.class, NBiometricTypes.class);
	}

	/**
	 * Creates an empty native record for the version; the handle is read only after the status
	 * check passes, so a failure throws before any handle is returned.
	 */
	private static HNObject create(int type) {
		HNObjectByReference hObject = new HNObjectByReference();
		NResult.check(NSRecordCreate(type, hObject));
		return hObject.getValue();
	}

	/**
	 * Decodes one record from the buffer's remaining bytes with options 0, then advances the
	 * buffer position by the count the native side reports as decoded, so concatenated records can
	 * be read one after another; for example, position 10 with 150 bytes decoded ends at 160.
	 */
	private static HNObject create(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer"); //$NON-NLS-1$
		HNObjectByReference hRecord = new HNObjectByReference();
		NativeSizeByReference decoded = new NativeSizeByReference();
		// The position update sits in finally, so it also runs when the status check throws, using
		// whatever count the native call wrote.
		try {
			NResult.check(NSRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, decoded, hRecord));
			return hRecord.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + decoded.getValue().intValue());
		}
	}

	/**
	 * Passes the caller's options and asks for a decoded count, but that count is not used here
	 * and no position is moved.
	 */
	private static HNObject create(NBuffer buffer, int options) {
		Objects.requireNonNull(buffer, "buffer"); //$NON-NLS-1$
		HNObjectByReference hRecord = new HNObjectByReference();
		NativeSizeByReference decoded = new NativeSizeByReference();
		NResult.check(NSRecordCreateFromMemoryN(buffer.getHandle(), options, decoded, hRecord));
		return hRecord.getValue();
	}

	/**
	 * Builds an NType for this class's native type from the handle that NSRecordTypeOf writes.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NSRecordTypeOf(hType));
		HNObject handle = hType.getValue();
		// success records whether the wrapper took the handle: if fromHandle throws, finally
		// releases the reference so it is not leaked, while on success the returned NType keeps
		// it.
		boolean success = false;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Validates serialized record bytes without creating an object, and NResult.check throws if
	 * the native side rejects them. This and the other static ByteBuffer overloads pass
	 * remaining() as the length and, unlike the ByteBuffer constructor, leave the position
	 * unchanged.
	 */
	public static void check(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NResult.check(NSRecordCheck(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining())));
	}

	public static void check(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NResult.check(NSRecordCheckN(singleRecordTemplate.getHandle()));
	}

	/**
	 * Asks the native side for the record size held in the serialized bytes and narrows the native
	 * size to int with intValue.
	 */
	public static int getSize(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NSRecordGetSizeMem(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining()), result));
		return result.getValue().intValue();
	}

	public static int getSize(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NSRecordGetSizeMemN(singleRecordTemplate.getHandle(), result));
		return result.getValue().intValue();
	}

	/**
	 * The static Mem getters read one field straight from serialized bytes, so a caller can
	 * inspect phrase id, CBEFF product type, quality or SNR without constructing an NSRecord; each
	 * NBuffer form passes only the buffer's handle.
	 */
	public static int getPhraseId(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		IntByReference result = new IntByReference();
		NResult.check(NSRecordGetPhraseIdMem(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining()), result));
		return result.getValue();
	}

	public static int getPhraseId(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		IntByReference result = new IntByReference();
		NResult.check(NSRecordGetPhraseIdMemN(singleRecordTemplate.getHandle(), result));
		return result.getValue();
	}

	public static short getCBEFFProductType(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		ShortByReference result = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductTypeMem(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining()), result));
		return result.getValue();
	}

	public static short getCBEFFProductType(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		ShortByReference result = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductTypeMemN(singleRecordTemplate.getHandle(), result));
		return result.getValue();
	}

	public static byte getQuality(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		ByteByReference result = new ByteByReference();
		NResult.check(NSRecordGetQualityMem(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining()), result));
		return result.getValue();
	}

	public static byte getQuality(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		ByteByReference result = new ByteByReference();
		NResult.check(NSRecordGetQualityMemN(singleRecordTemplate.getHandle(), result));
		return result.getValue();
	}

	public static byte getSNR(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		ByteByReference result = new ByteByReference();
		NResult.check(NSRecordGetSnrMem(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining()), result));
		return result.getValue();
	}

	public static byte getSNR(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		ByteByReference result = new ByteByReference();
		NResult.check(NSRecordGetSnrMemN(singleRecordTemplate.getHandle(), result));
		return result.getValue();
	}

	/**
	 * Wraps an existing handle, and shouldDispose tells NObject whether this wrapper owns it; the
	 * type-map factory passes false and the public constructors pass true.
	 */
	private NSRecord(HNObject handle, boolean shouldDispose) {
		super(handle, shouldDispose);
	}

	/**
	 * Delegates to the version constructor with version 0.
	 */
	public NSRecord() {
		this(0);
	}

	public NSRecord(int version) {
		this(create(version), true);
	}

	/**
	 * Decodes one record and, through create(ByteBuffer), moves the caller's buffer position past
	 * the decoded bytes.
	 */
	public NSRecord(ByteBuffer singleRecordTemplate) {
		this(create(singleRecordTemplate), true);
	}

	/**
	 * Uses options 0; the two-argument form lets the caller choose the decoding options.
	 */
	public NSRecord(NBuffer singleRecordTemplate) {
		this(create(singleRecordTemplate, 0), true);
	}

	public NSRecord(NBuffer singleRecordTemplate, int options) {
		this(create(singleRecordTemplate, options), true);
	} 

	/**
	 * Instance getters query this record's native handle on every call, so they reflect earlier
	 * setter calls on the same object.
	 */
	public final int getPhraseId() {
		IntByReference phraseId = new IntByReference();
		NResult.check(NSRecordGetPhraseId(getHandle(), phraseId));
		return phraseId.getValue();
	}

	public final void setPhraseId(int phraseId) {
		NResult.check(NSRecordSetPhraseId(getHandle(), phraseId));
	}

	public final short getCBEFFProductType() {
		ShortByReference cbeffProductType = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductType(getHandle(), cbeffProductType));
		return cbeffProductType.getValue();
	}

	/**
	 * The value passed as cbeffOwner is stored as the CBEFF product type.
	 */
	public final void setCBEFFProductType(short cbeffOwner) {
		NResult.check(NSRecordSetCbeffProductType(getHandle(), cbeffOwner));
	}

	public byte getQuality() {
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQuality(getHandle(), quality));
		return quality.getValue();
	}

	public void setQuality(byte quality) {
		NResult.check(NSRecordSetQuality(getHandle(), quality));
	}

	public byte getSNR() {
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnr(getHandle(), snr));
		return snr.getValue();
	}

	public void setSNR(byte snr) {
		NResult.check(NSRecordSetSnr(getHandle(), snr));
	}

	/**
	 * Reads the flag through a BooleanByReference holder and returns it only after the status
	 * check succeeds.
	 */
	public final boolean hasTextDependentFeatures() {
		BooleanByReference hasTextDependentFeatures = new BooleanByReference();
		NResult.check(NSRecordGetHasTextDependentFeatures(getHandle(), hasTextDependentFeatures));
		return hasTextDependentFeatures.getValue();
	}

	public final void setHasTextDependentFeatures(boolean hasTextDependentFeatures) {
		NResult.check(NSRecordSetHasTextDependentFeatures(getHandle(), hasTextDependentFeatures));
	}

	public final boolean hasTextIndependentFeatures() {
		BooleanByReference hasTextIndependentFeatures = new BooleanByReference();
		NResult.check(NSRecordGetHasTextIndependentFeatures(getHandle(), hasTextIndependentFeatures));
		return hasTextIndependentFeatures.getValue();
	}

	public final void setHasTextIndependentFeatures(boolean hasTextIndependentFeatures) {
		NResult.check(NSRecordSetHasTextIndependentFeatures(getHandle(), hasTextIndependentFeatures));
	}

	/**
	 * Native declarations bound by Native.register, each returning an int status code; Mem forms
	 * take raw bytes plus an explicit length, MemN forms take an NBuffer handle, and the rest take
	 * a record handle.
	 */
	private static native int NSRecordCheck(ByteBuffer singleRecordTemplate, NativeSize templateSize);

	private static native int NSRecordCheckN(HNObject singleRecordTemplate);

	private static native int NSRecordCreate(int version, HNObjectByReference record);

	private static native int NSRecordCreateFromMemory(ByteBuffer singleRecordTemplate, NativeSize size, int options, NativeSizeByReference decoded, HNObjectByReference record);

	private static native int NSRecordCreateFromMemoryN(HNObject singleRecordTemplate, int options, NativeSizeByReference decoded, HNObjectByReference record);

	private static native int NSRecordGetCbeffProductType(HNObject handle, ShortByReference cbeffProductType);

	private static native int NSRecordGetCbeffProductTypeMem(ByteBuffer singleRecordTemplate, NativeSize size, ShortByReference cbeffProductType);

	private static native int NSRecordGetCbeffProductTypeMemN(HNObject singleRecordTemplate, ShortByReference cbeffProductType);

	private static native int NSRecordGetHasTextDependentFeatures(HNObject handle, BooleanByReference hasTextDependentFeatures);

	private static native int NSRecordGetHasTextIndependentFeatures(HNObject handle, BooleanByReference hasTextIndependentFeatures);

	private static native int NSRecordGetPhraseId(HNObject handle, IntByReference phraseId);

	private static native int NSRecordGetPhraseIdMem(ByteBuffer singleRecordTemplate, NativeSize templateSize, IntByReference phraseId);

	private static native int NSRecordGetPhraseIdMemN(HNObject singleRecordTemplate, IntByReference phraseId);

	private static native int NSRecordGetQuality(HNObject handle, ByteByReference quality);

	private static native int NSRecordGetQualityMem(ByteBuffer singleRecordTemplate, NativeSize templateSize, ByteByReference quality);

	private static native int NSRecordGetQualityMemN(HNObject singleRecordTemplate, ByteByReference quality);

	private static native int NSRecordGetSizeMem(ByteBuffer singleRecordTemplate, NativeSize templateSize, NativeSizeByReference size);

	private static native int NSRecordGetSizeMemN(HNObject singleRecordTemplate, NativeSizeByReference size);

	private static native int NSRecordGetSnr(HNObject handle, ByteByReference snr);

	private static native int NSRecordGetSnrMem(ByteBuffer singleRecordTemplate, NativeSize templateSize, ByteByReference snr);

	private static native int NSRecordGetSnrMemN(HNObject singleRecordTemplate, ByteByReference snr);

	private static native int NSRecordSetCbeffProductType(HNObject handle, short cbeffProductType);

	private static native int NSRecordSetHasTextDependentFeatures(HNObject handle, boolean hasTextDependentFeatures);

	private static native int NSRecordSetHasTextIndependentFeatures(HNObject handle, boolean hasTextIndependentFeatures);

	private static native int NSRecordSetPhraseId(HNObject handle, int phraseId);

	private static native int NSRecordSetQuality(HNObject handle, byte quality);

	private static native int NSRecordSetSnr(HNObject handle, byte snr);

	/**
	 * Writes the handle of this class's native type; used both by the type-map registration and by
	 * nativeTypeOf.
	 */
	private static native int NSRecordTypeOf(HNObjectByReference type);

}
