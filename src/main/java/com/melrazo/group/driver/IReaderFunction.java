/*
 * Declares only a listener field, which the language makes public, static and final.
 */
package com.melrazo.group.driver;

public interface IReaderFunction {
    static IFingerEvent mListner = null;
}
