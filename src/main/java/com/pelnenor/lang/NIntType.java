package com.pelnenor.lang;

/**
 * A value type that crosses to native code as a int.
 */
public interface NIntType {

	int getValue();

}
