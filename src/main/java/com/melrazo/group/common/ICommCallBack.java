/*
 * Callback that receives an error flag and the packet a send finished with.
 */
package com.melrazo.group.common;

public interface ICommCallBack {
    void                          sendComplete(boolean error, TariqPacket packet);
}
