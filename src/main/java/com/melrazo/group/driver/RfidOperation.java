/*
 * Operations an RfidReader runs through doOp; None marks the reader as idle.
 */
package com.melrazo.group.driver;

public enum RfidOperation {None, IsRfid, ReadCard, ReadMemory,
    WriteMemory, ChangePassword}
