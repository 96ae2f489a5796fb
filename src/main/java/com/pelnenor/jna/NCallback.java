package com.pelnenor.jna;

import com.sun.jna.Callback;

/**
 * A Java function that native code calls back.
 */
public interface NCallback extends Callback {

}
