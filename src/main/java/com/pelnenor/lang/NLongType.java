package com.pelnenor.lang;

/**
 * A value type that crosses to native code as a long.
 */
public interface NLongType {

	long getValue();

}
