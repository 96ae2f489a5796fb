package com.pelnenor.lang;

/**
 * An enum whose constants stand for native int codes.
 */
public interface NEnum {

	int getValue();

}
