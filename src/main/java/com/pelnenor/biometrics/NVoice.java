/*
 * Wraps a native voice biometric, which holds a sound buffer, a phrase id and a read-only
 * collection of NSAttributes objects. Each accessor passes getHandle() to a bound native function
 * and checks the result code. Returned handles are wrapped with fromHandle, and the local
 * reference is cleared so that the finally block releases it only on failure. ObjectCollection
 * routes the generic collection base to this voice's native count, element, bulk-read and
 * change-listener functions. The static block binds the natives, then registers the type, its
 * factory and the related classes with NTypeMap.
 */
package com.pelnenor.biometrics;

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
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NVoice extends NBiometric {

	public static final class ObjectCollection extends NObjectReadOnlyCollection<NSAttributes> {

		/**
		 * Casts an NObject to NVoice and returns its objects collection; handed to the base
		 * through getObjectToCollection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject o) {
				return ((NVoice)o).getObjects();
			}
			
		}

		protected ObjectCollection(NVoice owner) {
			super(NSAttributes.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index,
				HNObjectByReference phValue) {
			return NVoiceGetObject(handle, index, phValue);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pSize) {
			return NVoiceGetObjectCount(handle, pSize);
		}

		/**
		 * Filling a caller-supplied array is not offered. The bulk read provided is
		 * getAllOutNative, which supportsGetAllOut reports as available.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSAttributes> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle,
				PointerByReference pValues, IntByReference pCount) {
			return NVoiceGetObjects(handle, pValues, pCount);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle,
				HNCallback callback) {
			return NVoiceAddObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle,
				HNCallback callback) {
			return NVoiceRemoveObjectsCollectionChanged(handle, callback);
		}

		/**
		 * Listeners are added and removed through the voice's native collection-changed functions.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}
		
	}

	private static HNObject create() {
		final HNObjectByReference phVoice = new HNObjectByReference();
		NResult.check(NVoiceCreate(phVoice));
		return phVoice.getValue();
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NVoiceTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Both arguments are converted with toHandle, and the result code is checked before the new
	 * voice handle is wrapped.
	 */
	public static NVoice fromSoundBufferAndTemplate(NSoundBuffer soundBuffer, NSRecord t) {
		final HNObjectByReference phVoice = new HNObjectByReference();
		NResult.check(NVoiceFromSoundBufferAndTemplate(toHandle(soundBuffer), toHandle(t), phVoice));
		HNObject hVoice = phVoice.getValue();
		try {
			NVoice voice = fromHandle(hVoice, NVoice.class);
			// Clearing hVoice leaves the handle owned by the returned NVoice, so the finally block
			// does not release it.
			hVoice = null;
			return voice;
		} finally {
			unref(hVoice);
		}
	}

	/**
	 * Created once per wrapper and bound to it, so getObjects returns the same collection on every
	 * call.
	 */
	private final ObjectCollection objects;

	private NVoice(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
		// Built after super() so that the collection is tied to an already-initialised wrapper.
		objects = new ObjectCollection(this);
	}

	public NVoice() {
		this(create(), true);
	}

	public NSoundBuffer getSoundBuffer() {
		// Defaults to taking ownership of the returned buffer wrapper.
		return getSoundBuffer(true);
	}

	public NSoundBuffer getSoundBuffer(boolean takeOwnership) {
		final HNObjectByReference phSoundBuffer = new HNObjectByReference();
		NResult.check(NVoiceGetSoundBuffer(getHandle(), phSoundBuffer));
		HNObject hSoundBuffer = phSoundBuffer.getValue();
		try {
			// The caller's takeOwnership flag is passed straight through to the wrapper.
			NSoundBuffer soundBuffer = fromHandle(hSoundBuffer, true, takeOwnership, NSoundBuffer.class);
			hSoundBuffer = null;
			return soundBuffer;
		} finally {
			unref(hSoundBuffer);
		}
	}

	public void setSoundBuffer(NSoundBuffer value) {
		// A null buffer is sent as HNObject.NULL instead of calling getHandle on null.
		NResult.check(NVoiceSetSoundBuffer(getHandle(), value == null ? HNObject.NULL : value.getHandle()));
	}

	public int getPhraseID() {
		IntByReference pValue = new IntByReference();
		NResult.check(NVoiceGetPhraseId(getHandle(), pValue));
		return pValue.getValue();
	}

	public void setPhraseID(int value) {
		NResult.check(NVoiceSetPhraseId(getHandle(), value));
	}

	public ObjectCollection getObjects() {
		return objects;
	}
	
	private static native int NVoiceCreate(HNObjectByReference phVoice);
	private static native int NVoiceTypeOf(HNObjectByReference phType);
	private static native int NVoiceFromSoundBufferAndTemplate(
			HNObject hSoundBuffer, HNObject hSRecord,
			HNObjectByReference phVoice);
	
	private static native int NVoiceGetSoundBuffer(HNObject hVoice,
			HNObjectByReference phSoundBuffer);
	private static native int NVoiceSetSoundBuffer(HNObject hVoice, HNObject hSoundBuffer);
	private static native int NVoiceGetPhraseId(HNObject hVoice, IntByReference pPhraseId);
	private static native int NVoiceSetPhraseId(HNObject hVoice, int phraseId);
	private static native int NVoiceGetObjectCount(HNObject hVoice, IntByReference pObjectsCount);
	private static native int NVoiceGetObject(HNObject hVoice, int index, HNObjectByReference phAttributes);
	private static native int NVoiceGetObjects(HNObject hVoice, PointerByReference pphObjects, IntByReference pObjectsCount);
	private static native int NVoiceAddObjectsCollectionChanged(HNObject hVoice, HNCallback listener);
	private static native int NVoiceRemoveObjectsCollectionChanged(HNObject hVoice, HNCallback listener);

	static {
		Native.register(NVoice.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NVoiceTypeOf(phType);
			}
		}, NVoice.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles supplied by the type map are wrapped without ownership, and each wrapper
				// gets its own ObjectCollection from the constructor.
				return new NVoice(handle, false);
			}
		}, NSoundBuffer.class, NSAttributes.class, NSRecord.class);
	}
}
