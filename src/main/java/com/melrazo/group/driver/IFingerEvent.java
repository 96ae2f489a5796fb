/*
 * Callbacks a finger reader uses to report outcomes, progress messages and timeouts for each
 * operation.
 */
package com.melrazo.group.driver;

public interface IFingerEvent {
     void success(ReaderOperation oper, int param, Object obj);
     void error(ReaderOperation oper, int errorCode, Object obj);
     void message(ReaderOperation oper, String message);
     void timeOut(ReaderOperation oper);
}
