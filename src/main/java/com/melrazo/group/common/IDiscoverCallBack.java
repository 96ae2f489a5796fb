package com.melrazo.group.common;

/**
 * Reports the discovery result: onFound gives the outcome and onError a failure message.
 */
public interface IDiscoverCallBack {
    public void              onFound (boolean error, String message);        // called after discovery is complete
    public void              onError (String message);
}
