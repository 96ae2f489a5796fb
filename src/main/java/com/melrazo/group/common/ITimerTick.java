/*
 * Callback that receives a seconds count and returns a boolean to its caller.
 */
package com.melrazo.group.common;

public interface ITimerTick {
    boolean tick(int second);
}
