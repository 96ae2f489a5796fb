/*
 * Maps gender codes 0, 1, 2 and 255 to enum constants and registers the enum with the native type
 * system. Native integers are converted back through a lookup map built once.
 */
package com.pelnenor.biometrics;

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

public enum NGender implements NEnum {

  UNSPECIFIED(0),
  MALE(1),
  FEMALE(2),
  UNKNOWN(255);

  /**
   * Enum constants are constructed before static fields are initialized, so the map built here
   * already sees all four values.
   */
  private static final Map<Integer, NGender> lookup = NTypes.<NGender>getEnumMap(NGender.class);

  static {
    Native.register(NGender.class, NBiometrics.NATIVE_LIBRARY);
    NTypeMap.addEnum(new NCore.NativeTypeOf() {

      @Override
      public int typeOf(HNObjectByReference type) {
        return NGenderTypeOf(type);
      }
    }, NGender.class);
  }

  private static native int NGenderTypeOf(HNObjectByReference type);

  private int value;

  private NGender(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static NType nativeTypeOf() {
    HNObjectByReference hType = new HNObjectByReference();
    NResult.check(NGenderTypeOf(hType));
    HNObject value = hType.getValue();
    NType type;
    try {
      type = NObject.fromHandle(value, true, true, NType.class);
    } catch (Throwable e) {
      NObject.unref(value);
      throw e;
    }
    NObject.unref(null);
    return type;
  }

  /**
   * Resolves a native integer through the lookup map; how an unlisted code such as 3 is handled is
   * up to NTypes.getEnum.
   */
  public static NGender get(int value) {
    return NTypes.getEnum(value, lookup);
  }
}
