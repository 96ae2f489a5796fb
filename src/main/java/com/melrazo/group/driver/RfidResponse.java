/*
 * Error kinds an RFID operation can report, from a missing card to read or write failures.
 */
package com.melrazo.group.driver;

public enum RfidResponse {TimeOut, NoCard, NoMemory, WriteFail, ReadFail, UnknownError}
