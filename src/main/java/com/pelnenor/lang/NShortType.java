package com.pelnenor.lang;

/**
 * A value type that crosses to native code as a short.
 */
public interface NShortType {

	short getValue();

}
