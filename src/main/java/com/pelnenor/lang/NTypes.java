package com.pelnenor.lang;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Conversions between Java values and native ones: strings, enums, dates and durations, and the
 * callbacks that native code calls with a parameter pointer standing for a Java object.
 */
public final class NTypes {

	/**
	 * The parameter of a callback made by createCallback: the object the callback is about and the
	 * listener to call.
	 */
	public static final class CallbackParam<L> {

		private final Object target;
		private final L listener;

		CallbackParam(Object target, L listener) {
			this.target = target;
			this.listener = listener;
		}

		public L getListener() {
			return listener;
		}

		/**
		 * The target given to createCallback when it is set, else the wrapper of the handle that
		 * native code passed.
		 */
		public <T extends NObject> T getTarget(HNObject handle, Class<T> cls) {
			if (target != null) {
				return cls.cast(target);
			}
			return NObject.fromHandle(handle, false, true, cls);
		}

	}

	/**
	 * Turns an element object of a native collection into the element of the Java collection.
	 */
	public interface TargetTransform {

		Object transform(NObject object);

	}

	private interface PointerFreeProc extends NCallback {

		void invoke(Pointer ptr);

	}

	/** The library options of every holder: those of NCore. */
	public static final Map<String, Object> API_OPTIONS = NCore.API_OPTIONS;

	/** Native dates count 100 ns ticks from 0001-01-01; this is the tick count of 1970-01-01. */
	private static final long UNIX_EPOCH_TICKS = 621355968000000000L;
	private static final long TICKS_PER_MILLISECOND = 10000L;

	private static final Map<Long, Object> OBJECTS = new HashMap<Long, Object>();
	private static long lastObjectId;

	/**
	 * Frees an object pointer; an object that is Closeable is closed too.
	 */
	private static final PointerFreeProc POINTER_FREE_PROC = new PointerFreeProc() {
		@Override
		public void invoke(Pointer ptr) {
			Object object = getObjectFromPointer(ptr);
			freeObjectPointer(ptr);
			if (object instanceof Closeable) {
				try {
					((Closeable) object).close();
				} catch (Throwable th) {
					NResult.setLastError(th);
				}
			}
		}
	};

	static {
		Native.register(NTypes.class, NCore.NATIVE_LIBRARY);
	}

	private NTypes() {
	}

	// ===========================================================
	// Objects passed to native code as pointers
	// ===========================================================

	/**
	 * A pointer standing for the object until freeObjectPointer; native code only passes it back.
	 */
	public static Pointer getPointerForObject(Object object) {
		synchronized (OBJECTS) {
			long id = ++lastObjectId;
			OBJECTS.put(id, object);
			return new Pointer(id);
		}
	}

	public static Object getObjectFromPointer(Pointer ptr) {
		synchronized (OBJECTS) {
			return ptr == null ? null : OBJECTS.get(Pointer.nativeValue(ptr));
		}
	}

	public static void freeObjectPointer(Pointer ptr) {
		if (ptr != null) {
			synchronized (OBJECTS) {
				OBJECTS.remove(Pointer.nativeValue(ptr));
			}
		}
	}

	/**
	 * The callback with which native code frees a pointer from getPointerForObject.
	 */
	public static NCallback getPointerFreeProc() {
		return POINTER_FREE_PROC;
	}

	// ===========================================================
	// Callbacks
	// ===========================================================

	private static HNCallback createCallback(NCallback callback, Pointer param, NCallback freeProc) {
		Objects.requireNonNull(callback, "callback");
		HNObjectByReference phCallback = new HNObjectByReference();
		boolean freeParam = true;
		try {
			NResult.check(NCallbackCreate(callback, param, freeProc, phCallback));
			freeParam = false;
		} finally {
			if (freeParam) {
				freeObjectPointer(param);
			}
		}
		return new HNCallback(phCallback.getValue().getPointer());
	}

	public static HNCallback createCallback(NCallback callback, Object target, EventListener listener) {
		Objects.requireNonNull(listener, "listener");
		return createCallback(callback, getPointerForObject(new CallbackParam<EventListener>(target, listener)), POINTER_FREE_PROC);
	}

	public static HNCallback createCallback(NCallback callback, Object param) {
		return createCallback(callback, getPointerForObject(param), POINTER_FREE_PROC);
	}

	/**
	 * The parameter is closed when the callback object goes, unless the callback (like the pointer
	 * free procedure) has freed it before.
	 */
	public static HNCallback createCallbackWithCloseableParam(NCallback callback, Closeable param) {
		return createCallback(callback, param);
	}

	public static void free(HNCallback hCallback) {
		NObject.unref(hCallback);
	}

	// ===========================================================
	// Strings
	// ===========================================================

	public static String toString(HNString hString) {
		if (hString == null || hString.getPointer() == null) {
			return null;
		}
		PointerByReference pChars = new PointerByReference();
		IntByReference pLength = new IntByReference();
		NResult.check(NStringGetUtf8(hString, pChars, pLength));
		int length = pLength.getValue();
		return length == 0 ? "" : new String(pChars.getValue().getByteArray(0, length), StandardCharsets.UTF_8);
	}

	public static void free(HNString hString) {
		NObject.unref(hString);
	}

	/**
	 * Frees a native array of count string handles and the array itself.
	 */
	public static void freeStringArray(Pointer strings, int count) {
		NObject.unrefArray(strings, count);
	}

	// ===========================================================
	// Enums
	// ===========================================================

	public static <E extends Enum<E> & NEnum> Map<Integer, E> getEnumMap(Class<E> cls) {
		Map<Integer, E> map = new HashMap<Integer, E>();
		for (E value : cls.getEnumConstants()) {
			map.put(value.getValue(), value);
		}
		return map;
	}

	public static <E extends Enum<E> & NEnum> E getEnum(int value, Map<Integer, E> map) {
		E result = map.get(value);
		if (result == null) {
			throw new IllegalArgumentException("Unknown value " + value);
		}
		return result;
	}

	/**
	 * The constants whose bits are all set in value. A constant of 0 is in the set only when value
	 * is 0.
	 */
	public static <E extends Enum<E> & NEnum> EnumSet<E> getEnumSet(int value, Map<Integer, E> map, Class<E> cls) {
		EnumSet<E> set = EnumSet.noneOf(cls);
		for (E constant : map.values()) {
			int bits = constant.getValue();
			if (bits == 0 ? value == 0 : (value & bits) == bits) {
				set.add(constant);
			}
		}
		return set;
	}

	public static <E extends Enum<E> & NEnum> int getValue(EnumSet<E> set) {
		int value = 0;
		for (E constant : set) {
			value |= constant.getValue();
		}
		return value;
	}

	// ===========================================================
	// Dates and durations
	// ===========================================================

	/**
	 * Native dates are 100 ns ticks from 0001-01-01; local dates are in the default time zone,
	 * others in UTC.
	 */
	public static Date toDate(long value, boolean local) {
		long millis = (value - UNIX_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
		if (local) {
			millis -= TimeZone.getDefault().getOffset(millis);
		}
		return new Date(millis);
	}

	public static long toNativeDate(Date value, boolean local) {
		long millis = value.getTime();
		if (local) {
			millis += TimeZone.getDefault().getOffset(millis);
		}
		return millis * TICKS_PER_MILLISECOND + UNIX_EPOCH_TICKS;
	}

	/**
	 * Native durations are 100 ns ticks; Java ones are milliseconds.
	 */
	public static long toDuration(long value) {
		return value / TICKS_PER_MILLISECOND;
	}

	public static long toNativeDuration(long value) {
		return value * TICKS_PER_MILLISECOND;
	}

	// ===========================================================
	// Arrays of structures
	// ===========================================================

	/**
	 * Releases the content of count structures of class cls at ptr with their static dispose
	 * method, then frees the array.
	 */
	public static <T extends NStructure<?>> void disposeArray(Class<T> cls, Pointer ptr, int count, Method disposeMethod) {
		if (ptr == null) {
			return;
		}
		try {
			if (disposeMethod != null) {
				long size = structureSize(cls);
				for (int i = 0; i < count; i++) {
					try {
						disposeMethod.invoke(null, ptr.share(i * size));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			}
		} finally {
			NCore.free(ptr);
		}
	}

	private static long structureSize(Class<? extends NStructure<?>> cls) {
		NStructure<?> structure;
		try {
			structure = cls.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		structure.needsDisposeContent = false;
		try {
			return structure.size();
		} finally {
			structure.dispose();
		}
	}

	private static native int NCallbackCreate(NCallback callback, Pointer param, NCallback freeProc, HNObjectByReference phCallback);

	private static native int NStringGetUtf8(HNString hString, PointerByReference pChars, IntByReference pLength);

}
