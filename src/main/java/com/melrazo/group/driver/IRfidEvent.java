/*
 * Callbacks an RFID reader uses to report outcomes, messages and timeouts; RfidReader's send
 * helpers call them.
 */
package com.melrazo.group.driver;

public interface IRfidEvent {
    void success(RfidOperation oper, int param, Object obj);
    void error(RfidOperation oper, int errorCode, Object obj);
    void message(RfidOperation oper, String message);
    void timeOut(RfidOperation oper);

}
