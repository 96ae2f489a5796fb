/*
 * Wraps a native type object and moves property values between Java and native code through an
 * 8-byte buffer tagged with a kind code. kindOf picks the kind from the requested Java class.
 * getProperty has native code fill the buffer and converts it back to that class, while
 * setProperty encodes the value into the buffer first. Property names and string values cross as
 * temporary native strings that are freed once the call returns. NObject's property methods call
 * the static getProperty and setProperty here directly.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * A native type object. Its properties are those of objects of the type; with a null object they
 * are the type's own (static) properties.
 */
public final class NType extends NObject {

	// Kinds of property values, as the native property functions take them.
	private static final int KIND_BOOLEAN = 1;
	/**
	 * The buffer layout follows the kind: an int for boolean and int kinds, a long, a double for
	 * both float and double, or a pointer for strings and objects.
	 */
	private static final int KIND_INT = 2;
	private static final int KIND_LONG = 3;
	private static final int KIND_FLOAT = 4;
	private static final int KIND_DOUBLE = 5;
	private static final int KIND_STRING = 6;
	private static final int KIND_OBJECT = 7;

	static {
		Native.register(NType.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NTypeTypeOf(phType);
			}
		}, NType.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NType(handle, false);
			}
		});
	}

	private NType(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public <T> T getPropertyValue(NObject object, String name, Class<T> cls) {
		// The target handle is picked before the call, so a disposed object throws
		// IllegalStateException from getHandle.
		return getProperty(object == null ? getHandle() : object.getHandle(), name, cls);
	}

	public void setPropertyValue(NObject object, String name, Object value) {
		// The kind follows the value's runtime class. A null value falls to Object, and so to the
		// object kind, and is written through toHandle as HNObject.NULL.
		setProperty(object == null ? getHandle() : object.getHandle(), name, value == null ? Object.class : value.getClass(), value);
	}

	private static int kindOf(Class<?> cls) {
		if (cls == Boolean.class || cls == boolean.class) {
			return KIND_BOOLEAN;
		} else if (cls == Byte.class || cls == byte.class || cls == Short.class || cls == short.class || cls == Integer.class
				|| cls == int.class || NEnum.class.isAssignableFrom(cls)) {
			return KIND_INT;
		} else if (cls == Long.class || cls == long.class) {
			return KIND_LONG;
		} else if (cls == Float.class || cls == float.class) {
			return KIND_FLOAT;
		} else if (cls == Double.class || cls == double.class) {
			return KIND_DOUBLE;
		} else if (cls == String.class) {
			return KIND_STRING;
		} else if (NObject.class.isAssignableFrom(cls) || cls == Object.class) {
			// When cls is Object, the value is read back as a plain NObject wrapper.
			return KIND_OBJECT;
		}
		throw new IllegalArgumentException("Unsupported property type " + cls.getName());
	}

	static <T> T getProperty(HNObject hObject, String name, Class<T> cls) {
		Objects.requireNonNull(name, "name");
		Objects.requireNonNull(cls, "cls");
		int kind = kindOf(cls);
		// Eight bytes fit the largest kind: a long, a double or a pointer. Clearing the buffer
		// means a call that writes nothing reads back as zero, false or null.
		Memory value = new Memory(8);
		value.clear();
		NStringWrapper pName = new NStringWrapper(name);
		try {
			// The name wrapper is freed in finally, whether the native call succeeds or throws.
			NResult.check(NObjectGetPropertyValue(hObject, pName.getHandle(), kind, value));
		} finally {
			pName.dispose();
		}
		Object result;
		switch (kind) {
		case KIND_BOOLEAN:
			result = value.getInt(0) != 0;
			break;
		case KIND_INT:
			int intValue = value.getInt(0);
			if (cls == Byte.class || cls == byte.class) {
				// Narrowing keeps the low bits, so 300 read as a byte gives 44.
				result = (byte) intValue;
			} else if (cls == Short.class || cls == short.class) {
				result = (short) intValue;
			} else if (cls == Integer.class || cls == int.class) {
				result = intValue;
			} else {
				result = toEnum(cls, intValue);
			}
			break;
		case KIND_LONG:
			result = value.getLong(0);
			break;
		case KIND_FLOAT:
			// Floats are read as a double and then narrowed, matching setProperty, which writes
			// both float and double kinds with setDouble.
			result = (float) value.getDouble(0);
			break;
		case KIND_DOUBLE:
			result = value.getDouble(0);
			break;
		case KIND_STRING:
			HNString hString = new HNString(value.getPointer(0));
			// The returned string is freed after conversion; the caller gets only the Java copy.
			try {
				result = NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
			break;
		default:
			@SuppressWarnings("unchecked")
			Class<? extends NObject> objectClass = cls == Object.class ? NObject.class : (Class<? extends NObject>) cls;
			// fromHandle claims the reference the native call returned; a null pointer gives null.
			result = fromHandle(new HNObject(value.getPointer(0)), objectClass);
			break;
		}
		@SuppressWarnings("unchecked")
		T typed = (T) result;
		return typed;
	}

	static void setProperty(HNObject hObject, String name, Class<?> cls, Object propertyValue) {
		Objects.requireNonNull(name, "name");
		int kind = kindOf(cls);
		Memory value = new Memory(8);
		value.clear();
		NStringWrapper pString = null;
		try {
			switch (kind) {
			case KIND_BOOLEAN:
				// A null Boolean or Number fails with NullPointerException on unboxing, before any
				// native call.
				value.setInt(0, ((Boolean) propertyValue) ? 1 : 0);
				break;
			case KIND_INT:
				if (propertyValue instanceof NEnum) {
					value.setInt(0, ((NEnum) propertyValue).getValue());
				} else {
					value.setInt(0, ((Number) propertyValue).intValue());
				}
				break;
			case KIND_LONG:
				value.setLong(0, ((Number) propertyValue).longValue());
				break;
			case KIND_FLOAT:
			case KIND_DOUBLE:
				// Floats are widened, so native code always finds a double in this slot for both
				// kinds.
				value.setDouble(0, ((Number) propertyValue).doubleValue());
				break;
			case KIND_STRING:
				pString = new NStringWrapper((String) propertyValue);
				// A null string gives a wrapper with no handle, and so a null pointer in the
				// buffer.
				value.setPointer(0, pString.getHandle() == null ? null : pString.getHandle().getPointer());
				break;
			default:
				// The object's handle is passed without a new reference; the wrapper keeps its
				// ownership.
				value.setPointer(0, toHandle((NObject) propertyValue).getPointer());
				break;
			}
			NStringWrapper pName = new NStringWrapper(name);
			try {
				NResult.check(NObjectSetPropertyValue(hObject, pName.getHandle(), kind, value));
			} finally {
				pName.dispose();
			}
		} finally {
			// The value string is freed only after the native call, because the buffer points at
			// it until then.
			if (pString != null) {
				pString.dispose();
			}
		}
	}

	private static Object toEnum(Class<?> cls, int value) {
		// The enum's get method comes from the type map and is invoked statically with the int
		// code.
		Method getMethod = NTypeMap.getEnumGetMethod(cls);
		try {
			return getMethod.invoke(null, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// The exception thrown by get becomes the cause of the RuntimeException.
			throw new RuntimeException(e.getCause());
		}
	}

	private static native int NTypeTypeOf(HNObjectByReference phType);

	private static native int NObjectGetPropertyValue(HNObject hObject, HNString name, int kind, Pointer pValue);

	private static native int NObjectSetPropertyValue(HNObject hObject, HNString name, int kind, Pointer pValue);

}
