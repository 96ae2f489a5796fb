/*
 * Maps each validation level to its integer code and ties the enum to a native type description.
 * The static block binds the native method to the biometrics library and registers the enum with
 * NTypeMap, whose callback asks native code for the type handle; nativeTypeOf makes the same call
 * and wraps the handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum ANValidationLevel implements NEnum {
    MINIMAL(0),
    STANDARD(1),
    ;

    private int value;

    private ANValidationLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, ANValidationLevel> lookup = NTypes.getEnumMap(ANValidationLevel.class);

    static {
        // Binding must happen before ANValidationLevelTypeOf is called, which the static
        // initializer ensures before any static method runs.
        Native.register(ANValidationLevel.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {
            public int typeOf(HNObjectByReference hType) {
                return ANValidationLevelTypeOf(hType);
            }
        }, ANValidationLevel.class);
    }

    public static NType nativeTypeOf() {
        HNObjectByReference hType = new HNObjectByReference();
        // The status code is checked before the handle is read.
        NResult.check(ANValidationLevelTypeOf(hType));
        HNObject value = hType.getValue();
        NType type;
        try {
            type = NObject.fromHandle(value, true, true, NType.class);
        } catch (Throwable e) {
            // The handle is only released here if wrapping it failed
            NObject.unref(value);
            throw e;
        }
        NObject.unref(null);
        return type;
    }

    private static native int ANValidationLevelTypeOf(HNObjectByReference hType);

    /**
     * Reverse lookup from a code, for example 1 to STANDARD, through the map built from the
     * constants.
     */
    public static ANValidationLevel get(int value) {
        return NTypes.getEnum(value, lookup);
    }

}
