package com.pelnenor.lang;

/**
 * A value type that crosses to native code as a byte.
 */
public interface NByteType {

	byte getValue();

}
